/*
 * A Banner that records the last page selected and reports it shifted down by one.
 */
package com.dranonex.yubei.custom;

import android.content.Context;
import android.util.AttributeSet;

import com.youth.banner.Banner;

public class MyBannerView extends Banner {
    private int currentPosition;

    public MyBannerView(Context context) {
        super(context);
    }

    public MyBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        currentPosition = position;
    }

    public int getCurrentPosition() {
        // Before any page is selected the field is 0, so this returns -1; after page 3 is selected
        // it returns 2.
        return currentPosition - 1;
    }
}
