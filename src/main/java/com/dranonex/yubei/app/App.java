/*
 * Application subclass that keeps itself in a static field and, in onCreate, initializes the local
 * database, sets the hidden-API warning flag, sets the preview image loader, and starts RPSDK and
 * the permission helper, in that order, before the first activity is created. Two public static
 * flags hold browser-return state for other code to read and set.
 */
package com.dranonex.yubei.app;

import android.app.Application;

import com.alibaba.security.rp.RPSDK;
import com.dranonex.yubei.utils.ReadPicImageLoader;
import com.previewlibrary.ZoomMediaLoader;
import com.qw.soul.permission.SoulPermission;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.litepal.LitePal;

public class App extends Application {

    public static Application instance;
    public static boolean isFromBrowser = false;        //判断应用是否从浏览器跳回
    public static boolean isReturnBrowser;        //fromBrowser作用
    public final static String WX_APP_ID = "YOUR_WX_APP_ID";
    public final static String QQ_APP_ID = "YOUR_QQ_APP_ID";

    public static Application getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        LitePal.initialize(this);
        disableAPIDialog();
        //创建默认的ImageLoader配置参数（加载网络图片使用）
        ZoomMediaLoader.getInstance().init(new ReadPicImageLoader());
        RPSDK.initialize(this);
        SoulPermission.init(this);
    }

    /**
     * 通过反射设置mHiddenApiWarningShown，屏蔽隐藏API警告弹窗
     */
    private void disableAPIDialog() {
        // Gets the current ActivityThread through its static method and sets the boolean field on
        // that object; if any lookup fails, for instance when the field does not exist, the
        // exception is only printed and startup continues.
        try {
            Class clazz = Class.forName("android.app.ActivityThread");
            Method currentActivityThread = clazz.getDeclaredMethod("currentActivityThread");
            currentActivityThread.setAccessible(true);
            Object activityThread = currentActivityThread.invoke(null);
            Field mHiddenApiWarningShown = clazz.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
