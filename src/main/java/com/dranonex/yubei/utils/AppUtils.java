/*
 * Reads the installed app's own PackageInfo and hands back its version code or name. A missing
 * package gives the fallback values 0 and "" instead of an exception.
 */
package com.dranonex.yubei.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 应用版本信息
 */
public class AppUtils {

    /**
     * Returns null when the package manager does not know this app's package name.
     */
    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The app's versionCode, compared with the server's version_id; 0 when unknown.
     */
    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        // Stays "" when the package info cannot be read.
        return info == null ? "" : info.versionName;
    }
}
