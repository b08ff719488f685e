/*
 * Shrinks and fades ViewPager pages as they move off-center, pivoting each page on the edge that
 * faces the centered page.
 */
package com.dranonex.yubei.custom.indicator;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

public class AlphaAndScalePageTransformer implements ViewPager.PageTransformer {

    //ViewPage的缩放系数
    final float SCALE_MAX = 0.813f;
    //ViewPage的透明系数
    final float ALPHA_MAX = 0.4f;

    public AlphaAndScalePageTransformer() {
    }

    @Override
    public void transformPage(@NonNull View page, float position) {
        // Both factors fall linearly from 1 at position 0; at position -1 or 1 scale is 0.813,
        // matching SCALE_MAX, and alpha is 0.4, matching ALPHA_MAX.
        float scaleFactor = ((position < 0) ? 0.18699998f : (-0.18699998f)) * position + 1;
        float alphaFactor = ((position < 0) ? 0.6f : (-0.6f)) * position + 1;
        // 根据位置为页面设置缩放比例
        if (position < 0) {
            page.setPivotX(page.getWidth());
            page.setPivotY(page.getHeight() / 2);
        } else {
            page.setPivotX(0f);
            page.setPivotY(page.getHeight() / 2);
        }
        page.setScaleX(scaleFactor);
        page.setScaleY(scaleFactor);
        // Past position ±1.67 the alpha factor turns negative, so at position 2 it is -0.2 and the
        // absolute value gives 0.2.
        page.setAlpha(Math.abs(alphaFactor));
    }

}
