/*
 * Shows a text toast for the system's short or long duration; each call builds and shows a new
 * Toast.
 */
package com.dranonex.yubei.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    public static void showToast_S(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showToast_L(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }
}
