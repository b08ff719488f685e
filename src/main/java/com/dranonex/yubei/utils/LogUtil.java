/*
 * Writes error-level logs under one tag: logE only when the isShowLog switch is on, and logE2
 * always, split into pieces of 3072 characters.
 */
package com.dranonex.yubei.utils;

import android.util.Log;

public class LogUtil {
    private static boolean isShowLog = false;//true日志输出
    public static void logE(String logText) {
        if (isShowLog)
            Log.e("TAG", "logE: " + logText);
    }

    public static void logE2(String log){
        if (log == null ||  log.length() == 0)
            return;
        int segmentSize = 3 * 1024;
        long length = log.length();
        if (length <= segmentSize ) {// 长度小于等于限制直接打印
            Log.e("TAG", log);
        }else {
            // For example, 7000 characters print as 3072, then 3072, then the 856 left after the
            // loop.
            while (log.length() > segmentSize ) {// 循环分段打印日志
                String logContent = log.substring(0, segmentSize );
                log = log.substring(segmentSize);
                Log.e("TAG", logContent);
            }
            Log.e("TAG", log);// 打印剩余日志
        }
    }
}
