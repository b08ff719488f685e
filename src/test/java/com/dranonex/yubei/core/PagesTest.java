/*
 * Covers three screens that are reached from other screens. The agreement page opened from
 * registration loads its text and title from the backend. The main screen's type-2 banner opens
 * the ad page with an image URL. Confirming logout in the safety center goes to the login page and
 * empties the stored token. Each test builds the next screen from the intent that the previous
 * screen actually started.
 */
package com.dranonex.yubei.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.dranonex.yubei.BackendTest;
import com.dranonex.yubei.MainActivity;
import com.dranonex.yubei.R;
import com.dranonex.yubei.activity.login.AgreementActivity;
import com.dranonex.yubei.activity.login.LoginActivity;
import com.dranonex.yubei.activity.login.RegisterActivity;
import com.dranonex.yubei.activity.mine.SafetyCenterActivity;
import com.dranonex.yubei.activity.other.AdActivity;
import com.dranonex.yubei.utils.SpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The agreement page, the ad page and logging out. */
public class PagesTest extends BackendTest {

    @Test
    public void agreementLoadsTextOfItsType() {
        // Built without logging in, since the registration page is reached while signed out.
        RegisterActivity r = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        r.findViewById(R.id.tv_register_xieyi).performClick();
        Intent i = shadowOf(r).getNextStartedActivity();
        AgreementActivity a = Robolectric.buildActivity(AgreementActivity.class, i).setup().get();
        WebView web = a.findViewById(R.id.web_agreement);
        // The agreement text arrives over HTTP and is loaded with loadDataWithBaseURL, so the test
        // waits until the WebView shadow has recorded that call.
        await(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("注册即表示您同意"));
        assertTrue(texts(a.findViewById(R.id.tb_agreement)).contains("余呗用户服务协议"));
    }

    @Test
    public void bannerOfType2OpensAdPage() {
        login();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = (ViewPager) ((ViewGroup) main.findViewById(R.id.banner_mall)).getChildAt(0);
        // The adapter holds its five pages only after the banner data has come from the backend.
        await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 5);
        pager.setCurrentItem(3, false); // the third banner, the seeded link of type 2
        shadowOf(Looper.getMainLooper()).idle();
        // The pager also keeps its neighbouring pages as children. The page on screen is the one
        // whose left edge equals the scroll offset, so only that page is clicked.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                pager.getChildAt(i).performClick();
            }
        }
        Intent i = shadowOf(main).getNextStartedActivity();
        AdActivity a = Robolectric.buildActivity(AdActivity.class, i).setup().get();
        assertTrue(texts(a.findViewById(R.id.tb_ad)).contains("会员权益"));
        // The ad page loads the link's image path joined onto the backend base URL, that is base
        // URL + "img/vip.png".
        assertEquals(backend.baseUrl() + "img/vip.png", shadowOf((WebView) a.findViewById(R.id.web_ad)).getLastLoadedUrl());
    }

    @Test
    public void logoutReturnsToLogin() {
        login();
        SafetyCenterActivity s = Robolectric.buildActivity(SafetyCenterActivity.class).setup().get();
        s.findViewById(R.id.ll_logout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The screen adds its confirm DialogFragment under the tag "logput". The idle above
        // commits that transaction so the fragment can be found.
        DialogFragment d = (DialogFragment) s.getSupportFragmentManager().findFragmentByTag("logput");
        assertTrue(texts(d.getView()).contains("确认要退出登录？"));
        d.getView().findViewById(R.id.tv_dialog_sure).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(s.isFinishing());
        started(s, LoginActivity.class);
        // The default "x" would come back if the key had been removed. Getting "" shows that
        // logout stored an empty token.
        assertEquals("", SpUtils.get(context, "token", "x"));
    }
}
