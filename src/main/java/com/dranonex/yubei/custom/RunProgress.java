/*
 * Draws a gray pill across the whole view, then a blue pill over it whose width is the progress
 * share of the view width. The corner radius is half the height, so both ends stay round.
 */
package com.dranonex.yubei.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Thin rounded bar showing how far a card's repayment has run. setProgress takes a percentage,
 * 0 to 100; values outside are drawn as empty or full.
 */
public class RunProgress extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private double progress = 0;

    public RunProgress(Context context) {
        this(context, null);
    }

    public RunProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(double progress) {
        // Example: 130 is stored as 100 and -5 as 0. invalidate() then schedules onDraw to repaint
        // the bar.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float h = getHeight();
        float r = h / 2;
        rect.set(0, 0, getWidth(), h);
        paint.setColor(Color.parseColor("#E6E6E6"));
        canvas.drawRoundRect(rect, r, r, paint);
        // Reuses rect with only the right edge moved. Example: a width of 200 at progress 25 gives
        // a right edge of 50.
        rect.right = (float) (getWidth() * progress / 100);
        paint.setColor(Color.parseColor("#108EE9"));
        canvas.drawRoundRect(rect, r, r, paint);
    }
}
