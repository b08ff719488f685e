package com.dranonex.yubei.mall;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.dranonex.yubei.BackendTest;
import com.dranonex.yubei.MainActivity;
import com.dranonex.yubei.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** Helpers of the mall-goods tests: start screens the way the app does and read what they show. */
abstract class MallTest extends BackendTest {

    /** The signed-in app on its start page, the mall tab, once the promotion rows are in. */
    MainActivity mall() {
        login();
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        await(() -> a.findViewById(R.id.ll_sg) != null && a.findViewById(R.id.ll_sg).getVisibility() == View.VISIBLE);
        return a;
    }

    /** Builds the screen from's last start asked for, checking its class. */
    <T extends Activity> T next(Activity from, Class<T> type) {
        Intent i = started(from, type);
        return Robolectric.buildActivity(type, i).setup().visible().get();
    }

    static String shown(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    void awaitText(Activity a, String text) {
        await(() -> shown(a).contains(text));
    }

    /** The dialog shown last (option dialogs), with the given text on it. */
    Dialog dialogWith(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertTrue(texts(d.getWindow().getDecorView()).contains(text));
        return d;
    }

    static void tap(Dialog d, String text) {
        assertTrue(text, click(d.getWindow().getDecorView(), text));
    }

    void tap(Activity a, String text) {
        assertTrue(text, click(a.getWindow().getDecorView(), text));
    }

    /** Clicks the banner's image number index (0-based). */
    static void clickBanner(View banner, int index) {
        ViewPager pager = find((ViewGroup) banner, ViewPager.class);
        pager.setCurrentItem(index + 1, false);
        pager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 1080, 400);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                pager.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no banner page " + index);
    }

    static <V> V find(ViewGroup root, Class<V> type) {
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (type.isInstance(child)) {
                return type.cast(child);
            }
            if (child instanceof ViewGroup) {
                V v = find((ViewGroup) child, type);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /** Lays v out 1080 px wide and tall enough for all its rows, then returns its texts. */
    static String all(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        v.layout(0, 0, 1080, Math.max(v.getMeasuredHeight(), 20000));
        return texts(v);
    }

    /** The signed-in user's first row of a backend table whose key holds value, or null. */
    static Map<String, Object> row(String table, String key, Object value) {
        for (Map<String, Object> r : backend.table(table)) {
            if (Integer.valueOf(1).equals(r.get("user_id")) && value.equals(r.get(key))) {
                return r;
            }
        }
        return null;
    }
}
