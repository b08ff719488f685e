/*
 * Converts dp to pixels with the screen density, rounding to the nearest pixel; for example, 10dp
 * at density 2.75 gives 27.5 + 0.5, cast to 28.
 */
package com.dranonex.yubei.utils;

import android.content.Context;

public class DisplayUtils {

    public static int dp2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
