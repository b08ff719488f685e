// Small replacement for the barlibrary OSUtils, written for this project.
package com.gyf.barlibrary;

import java.lang.reflect.Method;

public class OSUtils {
    /** True on Huawei's EMUI 3.0 / 3.1, read from the system property ro.build.version.emui. */
    public static boolean isEMUI3_x() {
        String v = property("ro.build.version.emui");
        return v.equals("EmotionUI 3") || v.startsWith("EmotionUI_3.0") || v.startsWith("EmotionUI_3.1");
    }

    private static String property(String key) {
        try {
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class, String.class);
            Object v = get.invoke(null, key, "");
            return v == null ? "" : v.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
