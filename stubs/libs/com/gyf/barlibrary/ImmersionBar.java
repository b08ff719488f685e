// Small replacement for the barlibrary ImmersionBar, written for this project.
package com.gyf.barlibrary;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Collects status/navigation bar settings for an activity's window (or the window of a
 * fragment's activity) and applies them on {@link #init()}. One instance is kept per activity or
 * fragment, so a later {@code with(x).init()} re-applies the same settings; {@link #reset()}
 * clears them. The content stays below the status bar. The Flyme font colour only matters on
 * Flyme OS and is kept without effect.
 */
public class ImmersionBar {
    private static final Map<Object, ImmersionBar> BARS = new WeakHashMap<>();

    private final WeakReference<Object> owner;
    private final WeakReference<Activity> activity;
    private Integer statusColor, navColor;
    private boolean darkFont, navDarkIcon, keyboardEnable;
    private float darkAlpha, navDarkAlpha;
    private Boolean fits;
    private int flymeFontColor;

    private ImmersionBar(Object owner, Activity activity) {
        this.owner = new WeakReference<>(owner);
        this.activity = new WeakReference<>(activity);
    }

    public static ImmersionBar with(Activity activity) {
        return get(activity, activity);
    }

    public static ImmersionBar with(Fragment fragment) {
        return get(fragment, fragment.requireActivity());
    }

    private static synchronized ImmersionBar get(Object owner, Activity activity) {
        ImmersionBar bar = BARS.get(owner);
        if (bar == null || bar.activity.get() != activity) {
            bar = new ImmersionBar(owner, activity);
            BARS.put(owner, bar);
        }
        return bar;
    }

    public ImmersionBar reset() {
        statusColor = navColor = null;
        darkFont = navDarkIcon = keyboardEnable = false;
        darkAlpha = navDarkAlpha = 0;
        fits = null;
        flymeFontColor = 0;
        return this;
    }

    public ImmersionBar statusBarColor(int colorRes) {
        statusColor = color(colorRes);
        return this;
    }

    public ImmersionBar navigationBarColor(int colorRes) {
        navColor = color(colorRes);
        return this;
    }

    public ImmersionBar barColor(int colorRes) {
        statusColor = navColor = color(colorRes);
        return this;
    }

    public ImmersionBar statusBarDarkFont(boolean dark) {
        return statusBarDarkFont(dark, 0);
    }

    /** alpha: how much to darken the bar colour where dark status icons are not supported. */
    public ImmersionBar statusBarDarkFont(boolean dark, float alpha) {
        darkFont = dark;
        darkAlpha = alpha;
        return this;
    }

    public ImmersionBar navigationBarDarkIcon(boolean dark) {
        return navigationBarDarkIcon(dark, 0);
    }

    public ImmersionBar navigationBarDarkIcon(boolean dark, float alpha) {
        navDarkIcon = dark;
        navDarkAlpha = alpha;
        return this;
    }

    public ImmersionBar flymeOSStatusBarFontColor(int colorRes) {
        flymeFontColor = color(colorRes);
        return this;
    }

    public ImmersionBar keyboardEnable(boolean enable) {
        keyboardEnable = enable;
        return this;
    }

    public ImmersionBar fitsSystemWindows(boolean fits) {
        this.fits = fits;
        return this;
    }

    /** Applies the settings to the window. */
    public void init() {
        Activity a = activity.get();
        // Below Lollipop this stub changes nothing. The library also styles the bars on KitKat,
        // where it uses translucent status bars.
        if (a == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window w = a.getWindow();
        View decor = w.getDecorView();
        w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        int flags = decor.getSystemUiVisibility();
        boolean lightStatus = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
        boolean lightNav = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
        if (statusColor != null) {
            w.setStatusBarColor(darkFont && !lightStatus ? darken(statusColor, darkAlpha) : statusColor);
        }
        if (navColor != null) {
            w.setNavigationBarColor(navDarkIcon && !lightNav ? darken(navColor, navDarkAlpha) : navColor);
        }
        if (lightStatus) {
            flags = darkFont ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        if (lightNav) {
            flags = navDarkIcon ? flags | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
                    : flags & ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        }
        decor.setSystemUiVisibility(flags);
        if (keyboardEnable) {
            w.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        ViewGroup content = a.findViewById(android.R.id.content);
        if (fits != null && content != null && content.getChildCount() > 0) {
            content.getChildAt(0).setFitsSystemWindows(fits);
        }
    }

    /** Forgets this activity's or fragment's settings. */
    public void destroy() {
        synchronized (ImmersionBar.class) {
            BARS.remove(owner.get());
        }
    }

    private int color(int colorRes) {
        Activity a = activity.get();
        return a == null ? 0 : ContextCompat.getColor(a, colorRes);
    }

    private static int darken(int color, float alpha) {
        float k = 1 - Math.max(0, Math.min(1, alpha));
        return Color.argb(Color.alpha(color), (int) (Color.red(color) * k),
                (int) (Color.green(color) * k), (int) (Color.blue(color) * k));
    }
}
