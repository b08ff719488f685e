/*
 * Dialog that shows a hint supplied by the caller, with cancel and confirm buttons. Both buttons
 * close it, and confirm then calls go2Shopping on the listener. onCreateView builds the view
 * through initView, which also sends both button clicks to this class's onClick.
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

public class ReceiveMemberFaildDialog extends BaseDialog {

    private Context context;
    private TextView tv_receive_hint, tv_receive_cancle, tv_receive_sure;
    private Go2ShoppingListener listener;

    /**
     * Defaults to empty; a null hint passed to the constructor is shown as the text "null" because
     * initView concatenates it with a string.
     */
    private String hint = "";

    public interface Go2ShoppingListener{
        void go2Shopping();
    }

    public ReceiveMemberFaildDialog(Context context, String hint, Go2ShoppingListener listener){
        this.context = context;
        this.hint = hint;
        this.listener = listener;
    }

    /** Used when the system recreates the dialog, which BaseDialog then closes. */
    public ReceiveMemberFaildDialog() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        //取消Dialog的title
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        //取消Dialog的背景颜色
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        // Inflated with the context given to the constructor and no parent view.
        View view = View.inflate(context, R.layout.dialog_receive_member_faild, null);
        initView(view);
        return view;
    }

    private void initView(View view) {

        tv_receive_hint = view.findViewById(R.id.tv_receive_hint);
        tv_receive_cancle = view.findViewById(R.id.tv_receive_cancle);
        tv_receive_sure = view.findViewById(R.id.tv_receive_sure);

        tv_receive_hint.setText("" + hint);

        // Both buttons share this class's onClick, which switches on the view id.
        tv_receive_cancle.setOnClickListener(this);
        tv_receive_sure.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // BaseDialog's own click handling runs before the id switch.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_receive_cancle:
                dismiss();
                break;
            case R.id.tv_receive_sure:
                // The dialog is dismissed before the callback, so go2Shopping runs while the
                // dialog is already closing.
                dismiss();
                listener.go2Shopping();
                break;
        }
    }
}
