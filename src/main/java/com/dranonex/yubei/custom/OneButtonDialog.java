/*
 * Shows a message with a single confirm button. The message is held in a field: onCreate applies
 * it when the dialog is first built, and setMessage writes straight to the view once that view
 * exists, so it can be called before or after show().
 */
package com.dranonex.yubei.custom;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.dranonex.yubei.R;

/**
 * A message with one button. The button calls onPositiveClick; the back key calls onNegtiveClick.
 */
public class OneButtonDialog extends Dialog {
    private String message;
    private TextView messageTv;
    private OnClickBottomListener onClickBottomListener;

    public OneButtonDialog(Context context) {
        super(context, R.style.CustomDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_one_button);
        // Outside taps do not close the dialog, but the back key still cancels it, and that cancel
        // reaches onNegtiveClick.
        setCanceledOnTouchOutside(false);
        messageTv = findViewById(R.id.tv_oneButton_message);
        findViewById(R.id.tv_oneButton_sure).setOnClickListener(v -> {
            // The button does not dismiss the dialog; the listener has to do that if it should
            // close.
            if (onClickBottomListener != null) {
                onClickBottomListener.onPositiveClick();
            }
        });
        setOnCancelListener(d -> {
            if (onClickBottomListener != null) {
                onClickBottomListener.onNegtiveClick();
            }
        });
        // An empty or null message leaves the text from the layout in place.
        if (!TextUtils.isEmpty(message)) {
            messageTv.setText(message);
        }
    }

    public void setMessage(String message) {
        this.message = message;
        if (messageTv != null) {
            messageTv.setText(message);
        }
    }

    public void setOnClickBottomListener(OnClickBottomListener onClickBottomListener) {
        this.onClickBottomListener = onClickBottomListener;
    }

    public interface OnClickBottomListener {
        void onPositiveClick();

        void onNegtiveClick();
    }
}
