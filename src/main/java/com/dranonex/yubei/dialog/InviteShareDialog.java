package com.dranonex.yubei.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dranonex.yubei.R;
import com.dranonex.yubei.base.BaseDialog;
import com.dranonex.yubei.listener.InviteListener;

/**
 * Share choices: WeChat friend, WeChat moments and, for the "poster" type, copy link and save
 * picture. Each choice is handed to the InviteListener and closes the dialog.
 */
public class InviteShareDialog extends BaseDialog {

    private InviteListener listener;
    private String type;

    public InviteShareDialog(InviteListener listener, String type) {
        this.listener = listener;
        this.type = type;
    }

    /** Used when the system recreates the dialog, which BaseDialog then closes. */
    public InviteShareDialog() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        View view = inflater.inflate(R.layout.dialog_invite_share, container, false);
        view.findViewById(R.id.tv_share_wechat).setOnClickListener(this);
        view.findViewById(R.id.tv_share_pyq).setOnClickListener(this);
        view.findViewById(R.id.tv_share_cancel).setOnClickListener(this);
        View copy = view.findViewById(R.id.tv_share_copy);
        View save = view.findViewById(R.id.tv_share_save);
        // Only the poster offers a link to copy and a picture to save.
        if ("poster".equals(type)) {
            copy.setOnClickListener(this);
            save.setOnClickListener(this);
        } else {
            copy.setVisibility(View.GONE);
            save.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_share_wechat:
                listener.share2Wechat();
                break;
            case R.id.tv_share_pyq:
                listener.share2WechatPyq();
                break;
            case R.id.tv_share_copy:
                listener.copy2Url();
                break;
            case R.id.tv_share_save:
                listener.savePic();
                break;
        }
        dismiss();
    }
}
