package com.dranonex.yubei.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.dranonex.yubei.BackendTest;
import com.dranonex.yubei.MainActivity;
import com.dranonex.yubei.R;
import com.dranonex.yubei.activity.mall.BargainGoodsDetailActivity;
import com.dranonex.yubei.activity.mall.GroupGoodsDetailActivity;
import com.dranonex.yubei.activity.mall.HotGoodsDetailActivity;
import com.dranonex.yubei.activity.mall.MallGoodsDetailActivity;
import com.dranonex.yubei.activity.mall.SpikeGoodsDetailActivity;
import com.dranonex.yubei.event.ChangePageEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Tabs, deep links and the version check of the main screen. */
public class MainTest extends BackendTest {

    /**
     * Logs in before building, so the screen's requests carry user 1's current token and no 401
     * sends it to the login page. A non-null link becomes the data of an ACTION_VIEW intent.
     */
    private MainActivity start(String link) {
        login();
        Intent i = new Intent(context, MainActivity.class);
        if (link != null) {
            i.setAction(Intent.ACTION_VIEW).setData(Uri.parse(link));
        }
        return Robolectric.buildActivity(MainActivity.class, i).setup().get();
    }

    /**
     * Idles the main looper first so that pending fragment transactions have been committed. A tag
     * with no fragment counts as not shown.
     */
    private static boolean shown(FragmentManager fm, String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        return fm.findFragmentByTag(tag) != null && fm.findFragmentByTag(tag).isVisible();
    }

    @Test
    public void tabsSwitchByTapAndByEvent() {
        MainActivity a = start(null);
        View home = a.findViewById(R.id.ll_bottom_HomePage);
        // The home tab's visibility follows the user data loaded from the backend, so the test
        // waits for it before tapping it.
        await(() -> home.getVisibility() == View.VISIBLE);
        FragmentManager fm = a.getSupportFragmentManager();
        // The second page, not the home page, is the one shown after start.
        assertTrue(shown(fm, "secondPageFragment"));

        a.findViewById(R.id.ll_bottom_FourPage).performClick();
        assertTrue(shown(fm, "fourPageFragment"));
        assertFalse(shown(fm, "secondPageFragment"));
        // The selected tab's text turns #29A0F6 and the others stay #999999.
        assertEquals(Color.parseColor("#29A0F6"), ((TextView) a.findViewById(R.id.tv_FourPage)).getCurrentTextColor());
        assertEquals(Color.parseColor("#999999"), ((TextView) a.findViewById(R.id.tv_SecondPage)).getCurrentTextColor());

        home.performClick();
        assertTrue(shown(fm, "homePageFragment"));
        // Index 2 of ChangePageEvent selects threePageFragment, and the home page is hidden again.
        EventBus.getDefault().post(new ChangePageEvent(2));
        assertTrue(shown(fm, "threePageFragment"));
        assertFalse(shown(fm, "homePageFragment"));
    }

    @Test
    public void homeTabHiddenWithoutRepayment() {
        // Changing the row before start takes effect because the screen reads the user over HTTP
        // when it starts. resetState restores the backend before the next test.
        backend.row("users", 1).put("is_repayment", "0");
        MainActivity a = start(null);
        // settle waits until the user request has been answered, so the GONE checked below is the
        // state after the backend's answer.
        settle();
        assertEquals(View.GONE, a.findViewById(R.id.ll_bottom_HomePage).getVisibility());
    }

    @Test
    public void deepLinksOpenGoodsDetail() {
        // Signed in, so no screen of the loop is sent to the login page while the next one starts.
        login();
        // Each row pairs a link with the detail screen it must open: types 0 to 4 select the mall,
        // spike, bargain, group and hot goods screens.
        Object[][] links = {
                {"yubei://app?type=0&id=3", MallGoodsDetailActivity.class},
                {"yubei://app?type=1&id=3&product_id=7", SpikeGoodsDetailActivity.class},
                {"yubei://app?type=2&id=3&product_id=7", BargainGoodsDetailActivity.class},
                {"yubei://app?type=3&id=3&product_id=7&order_id=9", GroupGoodsDetailActivity.class},
                {"yubei://app?type=4&id=3&product_id=7", HotGoodsDetailActivity.class}};
        for (Object[] link : links) {
            MainActivity a = start((String) link[0]);
            Intent i = shadowOf(a).getNextStartedActivity();
            assertEquals(((Class<?>) link[1]).getName(), i.getComponent().getClassName());
            assertEquals(3, i.getIntExtra("id", 0));
            // Detail screens receive the product under either product_id or pid, so the check
            // reads whichever one is present and expects 7.
            if (i.hasExtra("product_id") || i.hasExtra("pid")) {
                assertEquals(7, i.getIntExtra("product_id", i.getIntExtra("pid", 0)));
            }
        }
    }

    @Test
    public void deepLinkWithEscapedAmpersands() {
        // Even with &amp; in place of &, the id, the pid and the order_id are still read. The
        // group screen gets order_id as a String extra, "9", and not as an int.
        MainActivity a = start("yubei://app?type=3&amp;id=5&amp;product_id=7&amp;order_id=9");
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(GroupGoodsDetailActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(5, i.getIntExtra("id", 0));
        assertEquals(7, i.getIntExtra("pid", 0));
        assertEquals("9", i.getStringExtra("order_id"));
    }

    @Test
    public void deepLinkWithoutTypeOrNumericIdOpensNothing() {
        // A link without a type, or with an id that is not a number, must start no screen and
        // leave the main screen open.
        for (String link : new String[]{"yubei://app?id=3", "yubei://app?type=0&id=x"}) {
            MainActivity a = start(link);
            assertNull(shadowOf(a).getNextStartedActivity());
            assertFalse(a.isFinishing());
        }
    }

    /**
     * Returns the texts of the first showing dialog that contains the new-version heading, or null
     * when there is none.
     */
    private String updateDialogText() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            String t = texts(d.getWindow().getDecorView());
            if (d.isShowing() && t.contains("发现新版本")) {
                return t;
            }
        }
        return null;
    }

    @Test
    public void newerVersionShowsUpdateDialog() {
        // Raising the served version_id to 2 makes it newer than the installed version.
        // sameVersionShowsNoDialog keeps the seeded row and expects no dialog.
        backend.row("versions", 1).put("version_id", 2);
        backend.row("versions", 1).put("release", "修复了已知问题");
        start(null);
        // The dialog appears only after the version request has been answered, so the test waits
        // for it.
        await(() -> updateDialogText() != null);
        assertTrue(updateDialogText().contains("修复了已知问题"));
    }

    @Test
    public void sameVersionShowsNoDialog() {
        start(null);
        // Without settle, the version answer might not have arrived yet, and null would pass
        // without proving anything.
        settle();
        assertEquals(null, updateDialogText());
    }
}
