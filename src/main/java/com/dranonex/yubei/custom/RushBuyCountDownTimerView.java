package com.dranonex.yubei.custom;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.Locale;

/**
 * Spike countdown: shows the remaining time as HH:mm:ss and counts down once a second after
 * start(), stopping at 00:00:00 or when the view leaves the window.
 */
public class RushBuyCountDownTimerView extends AppCompatTextView {

    private int remainSeconds;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (remainSeconds > 0) {
                remainSeconds--;
                showTime();
                postDelayed(this, 1000);
            }
        }
    };

    public RushBuyCountDownTimerView(Context context) {
        super(context);
    }

    public RushBuyCountDownTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the time left, in seconds.
     */
    public void addTime(int seconds) {
        remainSeconds = Math.max(seconds, 0);
        showTime();
    }

    public void start() {
        removeCallbacks(tick);
        postDelayed(tick, 1000);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(tick);
        super.onDetachedFromWindow();
    }

    private void showTime() {
        setText(String.format(Locale.US, "%02d:%02d:%02d",
                remainSeconds / 3600, remainSeconds / 60 % 60, remainSeconds % 60));
    }
}
