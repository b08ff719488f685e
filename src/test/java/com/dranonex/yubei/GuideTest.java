/*
 * Checks that the app's launcher entry is the guide screen, that it opens on page 0 with its first
 * text, and that on the last page the page dots are gone. It also checks that the last page's
 * button opens MainActivity and closes the guide.
 */
package com.dranonex.yubei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.dranonex.yubei.activity.login.GuideActivity;
import com.dranonex.yubei.app.App;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class GuideTest extends BackendTest {

    @Test
    public void launcherShowsGuideAndLastPageOpensMain() {
        // A non-null instance shows that the Application's onCreate ran under Robolectric before
        // any screen was built.
        assertNotNull("App.onCreate ran", App.getInstance());
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(GuideActivity.class.getName(), launch.getComponent().getClassName());

        ActivityController<GuideActivity> controller = Robolectric.buildActivity(GuideActivity.class, launch).setup();
        GuideActivity activity = controller.get();
        ViewPager pager = activity.findViewById(R.id.vp_guide);
        View dots = activity.findViewById(R.id.indicator_guide);
        assertEquals(0, pager.getCurrentItem());
        assertTrue(texts(activity.getWindow().getDecorView()).contains("购物省钱"));

        pager.setCurrentItem(1);
        pager.setCurrentItem(2);
        // Lets the page-change callbacks and posted layout work run before the dots and the button
        // are checked.
        settle();
        assertEquals(View.GONE, dots.getVisibility());
        // click returns false when no shown TextView carries this text, so this assert also proves
        // the button is visible on the last page.
        assertTrue(click(activity.getWindow().getDecorView(), "立即体验"));

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
