/*
 * Tests the login flow under Robolectric against the backend that BackendTest provides. Each test
 * builds an activity, acts through its views, then checks what SpUtils stored under token, which
 * activity was started next, or the latest toast. The private login helper fills both fields and
 * taps the login button. It returns at once, so callers wait on a condition before they assert
 * anything.
 */
package com.dranonex.yubei.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.dranonex.yubei.BackendTest;
import com.dranonex.yubei.MainActivity;
import com.dranonex.yubei.R;
import com.dranonex.yubei.activity.login.ForgetPsdActivity;
import com.dranonex.yubei.activity.login.LoginActivity;
import com.dranonex.yubei.activity.login.RegisterActivity;
import com.dranonex.yubei.utils.SpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** A request without a valid token leads to the login screen; logging in. */
public class SignInTest extends BackendTest {

    /**
     * The activity is returned right after the tap, so the login reply may not have arrived yet;
     * callers pass await a condition such as finishing or a toast.
     */
    private LoginActivity login(String phone, String password) {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(a, R.id.et_login_mobile, phone);
        type(a, R.id.et_login_psd, password);
        a.findViewById(R.id.tv_login).performClick();
        return a;
    }

    @Test
    public void noTokenOpensLogin() {
        // Seeds a token value that no user row is given here, so the request MainActivity makes
        // has to deal with an unmatched token.
        SpUtils.put(context, "token", "stale");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(main::isFinishing);
        started(main, LoginActivity.class);
        // The default "x" tells an entry that was set to the empty string apart from one that was
        // never written.
        assertEquals("", SpUtils.get(context, "token", "x"));
    }

    @Test
    public void rightPasswordStoresTokenAndOpensMain() {
        LoginActivity a = login("13800000001", "123456");
        await(a::isFinishing);
        // The stored token must equal the token in user 1's backend row, which ties the login
        // response to that row.
        assertEquals(backend.row("users", 1).get("token"), SpUtils.get(context, "token", ""));
        started(a, MainActivity.class);
    }

    @Test
    public void wrongPasswordShowsStandInMessage() {
        LoginActivity a = login("13800000001", "654321");
        await(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A failed login keeps the screen open, and the empty default shows that no token was
        // written.
        assertFalse(a.isFinishing());
        assertEquals("", SpUtils.get(context, "token", ""));
    }

    @Test
    public void linksOpenRegisterAndForgetPassword() {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        a.findViewById(R.id.tv_login_register).performClick();
        started(a, RegisterActivity.class);
        a.findViewById(R.id.tv_login_forgetPsd).performClick();
        started(a, ForgetPsdActivity.class);
    }

    @Test
    public void tokenInvalidLeavesLoginScreenOpen() {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The inherited no-argument login() signs in without using this form; user 1's token is
        // then changed so the stored one no longer matches any row.
        login();
        backend.row("users", 1).put("token", "revoked");
        Robolectric.buildActivity(MainActivity.class).setup();
        await(() -> "".equals(SpUtils.get(context, "token", "x")));
        // After the rejected request has cleared the token, settle lets pending work run, so a
        // later redirect would have had time to finish the login screen that is already open.
        settle();
        assertFalse(a.isFinishing());
    }
}
