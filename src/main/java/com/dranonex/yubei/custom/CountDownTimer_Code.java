/*
 * Counts down on a TextView: each tick shows the whole seconds left, and on finish the view is
 * re-enabled with a resend-code label.
 */
package com.dranonex.yubei.custom;

import android.os.CountDownTimer;
import android.widget.TextView;

public class CountDownTimer_Code extends CountDownTimer {
    private TextView tv;

    public CountDownTimer_Code(long millisInFuture, long countDownInterval, TextView tv) {
        super(millisInFuture, countDownInterval);
        this.tv = tv;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division rounds down, so 4,999 ms left shows 4秒.
        tv.setText(millisUntilFinished / 1000 + "秒");
    }

    @Override
    public void onFinish() {
        // Nothing in this class disables the view; this only turns it back on.
        tv.setEnabled(true);
        tv.setText("重新发送验证码");
    }
}
