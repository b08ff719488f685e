/*
 * General-purpose confirm dialog that shows a title and content text. On confirm it passes the
 * caller's data object back unchanged to doSure, then closes. Cancel only closes, and both buttons
 * share one onClick that switches on the view id.
 */
package com.dranonex.yubei.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dranonex.yubei.R;
import com.dranonex.yubei.base.BaseDialog;

/**
 * 常用dialog，标题、内容，确定、取消
 */
public class UsuallyDialog extends BaseDialog {
    private Context context;
    private String title;
    private String content;

    /**
     * Any object the caller attaches; it is returned to doSure unchanged and never inspected here.
     */
    private Object data;

    private UsuallyListener listener;

    public UsuallyDialog(Context context, String title, String content, Object data, UsuallyListener listener) {
        this.context = context;
        this.title = title;
        this.content = content;
        this.listener = listener;
        this.data = data;
    }

    /** Used when the system recreates the dialog, which BaseDialog then closes. */
    public UsuallyDialog() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        View inflate = View.inflate(context, R.layout.dialog_usually, null);

        TextView tv_dialog_title = (TextView) inflate.findViewById(R.id.tv_dialog_title);
        TextView tv_dialog_content = (TextView) inflate.findViewById(R.id.tv_dialog_content);
        TextView tv_dialog_cancle = (TextView) inflate.findViewById(R.id.tv_dialog_cancle);
        TextView tv_dialog_sure = (TextView) inflate.findViewById(R.id.tv_dialog_sure);

        // Appending "" means a null title or content shows as the text "null" rather than being
        // passed as null.
        tv_dialog_title.setText(title + "");
        tv_dialog_content.setText(content + "");

        tv_dialog_cancle.setOnClickListener(this);
        tv_dialog_sure.setOnClickListener(this);

        return inflate;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the cancel and confirm ids act; any other id is ignored.
        switch (v.getId()) {
            case R.id.tv_dialog_cancle:
                dismiss();
                break;
            case R.id.tv_dialog_sure:
                //调用接口，执行回调
                listener.doSure(data);
                // Closes only after the callback has run, so the listener acts while the dialog is
                // still showing.
                dismiss();
                break;
        }
    }


    public interface UsuallyListener {
        void doSure(Object data);
    }
}
