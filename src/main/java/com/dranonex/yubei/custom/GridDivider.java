/*
 * Sets item spacing by the parity of the adapter position. Every item gets a bottom gap of normal;
 * even positions take margin on the left and normal on the right, and odd positions take margin on
 * both sides.
 */
package com.dranonex.yubei.custom;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class GridDivider extends RecyclerView.ItemDecoration {

    private final int normal;
    private final int margin;

    public GridDivider(int normal, int margin) {
        this.normal = normal;
        this.margin = margin;
    }

    /**
     * 设置RecyclerView的item间距
     */
    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        outRect.bottom = normal;

        if (parent.getChildAdapterPosition(view) % 2 == 0) {
            outRect.right = normal;
            outRect.left = margin;
            outRect.top = margin;
        } else if (parent.getChildAdapterPosition(view) % 2 == 1) {
            outRect.right = margin;
            outRect.left = margin;
            outRect.top = margin;
        }
    }
}
