/*
 * A GridView that draws lines over its cells after they render, using a stroke width and color
 * from the KeyboardGridView attributes (defaults 1 and #e6e6e6). dispatchDraw works out the column
 * count from the first child's width. It then gives each cell a bottom line, a right line or both
 * depending on its place, and adds right edges for the empty slots of a short last row.
 */
package com.dranonex.yubei.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import com.dranonex.yubei.R;

public class KeyboardGirdView extends GridView {

    private Paint localPaint;
    private int strokeWidth = 1;
    private int color;

    public KeyboardGirdView(Context paramContext) {
        this(paramContext, null);
    }

    public KeyboardGirdView(Context paramContext, AttributeSet paramAttributeSet) {
        this(paramContext, paramAttributeSet, 0);
    }

    public KeyboardGirdView(Context paramContext, AttributeSet attrs, int defStyleAttr) {
        super(paramContext, attrs, defStyleAttr);
        TypedArray typedArray = paramContext.obtainStyledAttributes(attrs, R.styleable.KeyboardGridView);
        // Styleable index 1 holds the stroke width and index 0 the color; the dimension comes back
        // in pixels and is truncated to an int.
        strokeWidth = (int) typedArray.getDimension(1, strokeWidth);
        color = typedArray.getColor(0, Color.parseColor("#e6e6e6"));
        typedArray.recycle();
        init();
    }

    private void init() {
        localPaint = new Paint();
        localPaint.setStrokeWidth(strokeWidth);
        localPaint.setStyle(Paint.Style.STROKE);
        localPaint.setColor(color);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The children are drawn first, so the lines lie on top of the cells.
        super.dispatchDraw(canvas);
        View childView = getChildAt(0);
        // Before layout the first child has no width, and returning here keeps the column division
        // from running on zero.
        if (childView == null || childView.getWidth() == 0) {
            return;
        }
        // A 300 px wide grid with 100 px cells gives 3 columns.
        int columns = getWidth() / childView.getWidth();
        int childCount = getChildCount();
        int i = 0;
        for (; i < childCount; i++) {
            View cellView = getChildAt(i);
            // Cells in the last column get only a bottom line; with 10 keys and 3 columns these
            // are positions 2, 5 and 8.
            if ((i + 1) % columns == 0) {
                canvas.drawLine(cellView.getLeft(), cellView.getBottom(),
                        cellView.getRight(),
                        cellView.getBottom(), localPaint);
            } else if ((i + 1) > (childCount - (childCount % columns))) {
                // Cells of a short last row get only a right line. With 10 keys and 3 columns, 10
                // - 10 % 3 = 9, so only position 9 qualifies.
                canvas.drawLine(cellView.getRight(), cellView.getTop(),
                        cellView.getRight(),
                        cellView.getBottom(),
                        localPaint);
            } else {
                canvas.drawLine(cellView.getRight(), cellView.getTop(),
                        cellView.getRight(),
                        cellView.getBottom(),
                        localPaint);
                canvas.drawLine(cellView.getLeft(), cellView.getBottom(),
                        cellView.getRight(),
                        cellView.getBottom(), localPaint);
            }
        }
        // With 10 keys and 3 columns this draws two lines: one at the last key's right edge and
        // one a cell width further along.
        if (childCount % columns != 0) {
            for (int j = 0; j < (columns - childCount % columns); j++) {
                View lastView = getChildAt(childCount - 1);
                canvas.drawLine(lastView.getRight() + lastView.getWidth() * j, lastView.getTop(),
                        lastView.getRight() + lastView.getWidth() * j,
                        lastView.getBottom(),
                        localPaint);
            }
        }
    }
}
