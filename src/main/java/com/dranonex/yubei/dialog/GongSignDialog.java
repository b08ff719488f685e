/*
 * A custom-styled dialog with a message and two buttons, sign and cancel. Neither button closes
 * the dialog by itself. Each one only forwards to the optional bottom listener, so the caller
 * decides when to dismiss. The message can be set before or after creation, because it is applied
 * both when the dialog is created and on every show.
 */
package com.dranonex.yubei.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dranonex.yubei.R;

public class GongSignDialog extends Dialog {
    private String title;
    private String message;
    private int imageResId = -1;
    private boolean isSingle = false;

    private Button btnSign;
    private Button btnCancel;
    private TextView messageTv;
    /**
     * 每个按钮的监听器
     */
    public GongSignDialog.OnClickBottomListener onClickBottomListener;

    public GongSignDialog(Context context) {
        super(context, R.style.CustomDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gong_sign_dialog);
        // Tapping outside does not close the dialog, so the buttons, through the listener, are the
        // intended way out.
        setCanceledOnTouchOutside(false);
        initView();

        // Views must be found first, because refreshView and initEvent use them.
        refreshView();
        initEvent();
    }

    private void initEvent() {

        btnCancel.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (onClickBottomListener!=null){
                    onClickBottomListener.onNegtiveClick();
                }
            }
        });

        btnSign.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickBottomListener!=null){
                    onClickBottomListener.onPositiveClick();
                }
            }
        });
    }

    private void refreshView() {
        // A null or empty message keeps whatever text the layout already holds.
        if (!TextUtils.isEmpty(message)) {
            messageTv.setText(message);
        }

    }

    /**
     * On the first show, super.show runs onCreate. The refresh that follows then applies any
     * message set since.
     */
    @Override
    public void show() {
        super.show();
        refreshView();
    }

    private void initView() {
        btnCancel = (Button) findViewById(R.id.btn_cancel);
        btnSign = (Button) findViewById(R.id.btn_sign);
        messageTv = (TextView) findViewById(R.id.message);
    }


    /**
     * 底部
     */
    public void setOnClickBottomListener(OnClickBottomListener onClickBottomListener) {
        this.onClickBottomListener = onClickBottomListener;
    }


    public String getMessage() {
        return message;
    }


    public void setMessage(String message) {
        this.message = message;
    }

    public interface OnClickBottomListener {
        void onPositiveClick();

        void onNegtiveClick();
    }

}
