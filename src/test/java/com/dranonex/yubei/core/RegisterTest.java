/*
 * Covers registering a new phone with an SMS code taken from the backend's sms_codes table, then
 * checks the user row this creates. It also checks the refusals for mismatched passwords, a wrong
 * code and an empty field. Finally it resets a seeded user's password through the forgot-password
 * screen and logs in with the new one. The helpers read backend tables directly: lastCode finds
 * the newest code sent to a phone, and user finds a user by phone.
 */
package com.dranonex.yubei.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dranonex.yubei.BackendTest;
import com.dranonex.yubei.R;
import com.dranonex.yubei.activity.login.ForgetPsdActivity;
import com.dranonex.yubei.activity.login.LoginActivity;
import com.dranonex.yubei.activity.login.RegisterActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/** Registering with an SMS code, and setting a new password. */
public class RegisterTest extends BackendTest {
    /**
     * Not a seeded user: the refusal tests expect user(PHONE) to stay null. 13800000001 is the
     * seeded phone that can log in.
     */
    private static final String PHONE = "13900000002";

    /**
     * Scans from the end, so when one phone asked for codes more than once, the newest code is
     * returned.
     */
    private String lastCode(String phone) {
        List<Map<String, Object>> codes = backend.table("sms_codes");
        for (int i = codes.size() - 1; i >= 0; i--) {
            if (phone.equals(codes.get(i).get("phone"))) {
                return (String) codes.get(i).get("code");
            }
        }
        return null;
    }

    /**
     * Returns null when no user has this phone; tests use that to prove that nothing was created.
     */
    private Map<String, Object> user(String phone) {
        for (Map<String, Object> u : backend.table("users")) {
            if (phone.equals(u.get("phone"))) {
                return u;
            }
        }
        return null;
    }

    /** Asks for a code on the screen and waits until its toast and countdown show. */
    private String getCode(Activity a, int phoneId, int buttonId, String phone) {
        type(a, phoneId, phone);
        a.findViewById(buttonId).performClick();
        // The code request is answered asynchronously, so the test waits for both the stored code
        // and a toast. The button text ending in the seconds character shows that the countdown
        // has started.
        await(() -> lastCode(phone) != null && ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("验证码已发送"));
        assertTrue(((TextView) a.findViewById(buttonId)).getText().toString().endsWith("秒"));
        return lastCode(phone);
    }

    /**
     * Fills every field of a fresh registration with a real code. The confirm parameter lets a
     * test pass a confirmation that differs from "abc123".
     */
    private RegisterActivity fillRegister(String confirm) {
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(a, R.id.et_register_code, getCode(a, R.id.et_register_mobile, R.id.tv_register_getCode, PHONE));
        type(a, R.id.et_register_psd, "abc123");
        type(a, R.id.et_register_confirmpsd, confirm);
        a.findViewById(R.id.ll_register_location).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // Confirming the picker as it opened fills the location text, which registerCreatesUser
        // checks is not empty.
        click(picker.getWindow().getDecorView(), "确定");
        ((CheckBox) a.findViewById(R.id.checkbox_register)).setChecked(true);
        // registerCreatesUser expects this invite code to become inviter_id 1 on the new user.
        type(a, R.id.et_register_inviteCode, "880001");
        return a;
    }

    @Test
    public void registerCreatesUser() {
        RegisterActivity a = fillRegister("abc123");
        String region = ((TextView) a.findViewById(R.id.tv_register_location)).getText().toString();
        assertFalse(region.isEmpty());
        a.findViewById(R.id.tv_register).performClick();
        // A successful registration closes the screen, so the test waits for finishing.
        await(a::isFinishing);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        Map<String, Object> u = user(PHONE);
        assertNotNull(u);
        assertEquals("abc123", u.get("password"));
        assertEquals(1, u.get("inviter_id"));
        assertFalse(((String) u.get("area_id")).isEmpty());
    }

    @Test
    public void mismatchOrWrongCodeIsRefused() {
        RegisterActivity a = fillRegister("abc124");
        a.findViewById(R.id.tv_register).performClick();
        // The mismatch is refused without waiting, so it is checked on the screen before any
        // request is sent.
        assertEquals("两次输入密码不一致", ShadowToast.getTextOfLatestToast());
        type(a, R.id.et_register_confirmpsd, "abc123");
        // With matching passwords, a code the backend never sent reaches the server and is refused
        // there.
        type(a, R.id.et_register_code, "000000");
        a.findViewById(R.id.tv_register).performClick();
        await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
        assertNull(user(PHONE));
    }

    @Test
    public void emptyFieldIsRefused() {
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(a, R.id.et_register_mobile, PHONE);
        a.findViewById(R.id.tv_register).performClick();
        // Only the phone is filled, so the check for an empty code is the first to fail.
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        assertNull(user(PHONE));
    }

    @Test
    public void codeAnsweredAfterLeavingTheScreenIsIgnored() {
        ActivityController<ForgetPsdActivity> f = Robolectric.buildActivity(ForgetPsdActivity.class).setup();
        type(f.get(), R.id.et_forgetPsd_mobile, "13800000001");
        f.get().findViewById(R.id.tv_forgetPsd_getCode).performClick();
        // The screen is torn down before the code answer arrives. settle then lets that answer be
        // delivered after the screen is gone, and the test must not fail.
        f.pause().stop().destroy();
        settle();
        assertNotNull(lastCode("13800000001"));
    }

    @Test
    public void forgetPasswordThenLogin() {
        ForgetPsdActivity f = Robolectric.buildActivity(ForgetPsdActivity.class).setup().get();
        String code = getCode(f, R.id.et_forgetPsd_mobile, R.id.tv_forgetPsd_getCode, "13800000001");
        type(f, R.id.et_forgetPsd_code, code);
        type(f, R.id.et_forgetPsd_psd, "newpass1");
        type(f, R.id.et_forgetPsd_confirmpsd, "newpass1");
        f.findViewById(R.id.tv_forgetPsd_sure).performClick();
        await(f::isFinishing);

        LoginActivity l = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(l, R.id.et_login_mobile, "13800000001");
        type(l, R.id.et_login_psd, "newpass1");
        l.findViewById(R.id.tv_login).performClick();
        // The login screen finishing shows that the new password was accepted.
        await(l::isFinishing);
    }
}
