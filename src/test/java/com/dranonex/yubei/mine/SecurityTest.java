/*
 * Checks the safety centre and its password and phone screens, plus the about screen, against the
 * test backend. The private login() posts to the backend's login endpoint directly, so a test can
 * prove which phone and password pair is accepted after a change. resetScreenWithCode() does the
 * shared setup of the reset tests, and the pay-password test also listens on EventBus for the
 * success event. Each test waits for the screen's loaded text or a toast before acting or checking
 * the tables.
 */
package com.dranonex.yubei.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import com.dranonex.yubei.R;
import com.dranonex.yubei.activity.mine.AboutActivity;
import com.dranonex.yubei.activity.mine.ModifyMobileActivity;
import com.dranonex.yubei.activity.mine.ModifySecondPwdActivity;
import com.dranonex.yubei.activity.mine.ResetPwdActivity;
import com.dranonex.yubei.activity.mine.SafetyCenterActivity;
import com.dranonex.yubei.event.SetSecondPwdSucceedEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** The safety centre, login and pay passwords, the phone number, about. */
public class SecurityTest extends MineScreens {

    /** What the stand-in's login answers for this phone and password. */
    private static int login(String phone, String password) throws Exception {
        // Posts the phone and password as a form and returns the status_code of the JSON reply;
        // the tests treat 200 as accepted and 422 as refused.
        Request r = new Request.Builder().url(backend.baseUrl() + "api/login")
                .post(new FormBody.Builder().add("phone", phone).add("password", password).build()).build();
        return new JSONObject(new OkHttpClient().newCall(r).execute().body().string()).getInt("status_code");
    }

    @Test
    public void safetyCentreOpensItsScreens() {
        // No login() first: the safety centre opens its screens without loading user data.
        SafetyCenterActivity a = start(SafetyCenterActivity.class);
        int[] rows = {R.id.ll_resetPwd, R.id.ll_modifyPwd, R.id.ll_modifyMobile};
        Class<?>[] screens = {ResetPwdActivity.class, ModifySecondPwdActivity.class, ModifyMobileActivity.class};
        // rows[i] is paired with screens[i], so both arrays must stay in the same order.
        for (int i = 0; i < rows.length; i++) {
            a.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /**
     * Logs in, opens the reset screen, waits for the bound phone, then requests a code and types
     * it in, leaving only the passwords to fill.
     */
    private ResetPwdActivity resetScreenWithCode() {
        login();
        ResetPwdActivity a = start(ResetPwdActivity.class);
        await(() -> "绑定的手机号：13800000001".equals(text(a, R.id.tv_resetPwd_mobile)));
        a.findViewById(R.id.tv_resetPwd_getCode).performClick();
        await(() -> smsCode("13800000001") != null);
        type(a, R.id.et_resetPwd_code, smsCode("13800000001"));
        return a;
    }

    @Test
    public void resetLoginPasswordRetiresTheOldOne() throws Exception {
        ResetPwdActivity a = resetScreenWithCode();
        type(a, R.id.et_resetPwd_pwd, "654321");
        type(a, R.id.et_resetPwd_confirmpwd, "654321");
        tapUntilToast(a, R.id.tv_resetPwd_sure, "登录密码修改成功");
        assertTrue(a.isFinishing());
        // After the reset the old password 123456 is refused with 422 and the new 654321 accepted
        // with 200.
        assertEquals(422, login("13800000001", "123456"));
        assertEquals(200, login("13800000001", "654321"));
    }

    @Test
    public void emptyOrMismatchedPasswordIsNotSent() {
        ResetPwdActivity a = resetScreenWithCode();
        type(a, R.id.et_resetPwd_pwd, "654321");
        // With the confirmation empty the screen stops at a prompt; the next tap then fails on the
        // mismatch 654321 against 654322.
        tapUntilToast(a, R.id.tv_resetPwd_sure, "请输入确认密码");
        type(a, R.id.et_resetPwd_confirmpwd, "654322");
        tapUntilToast(a, R.id.tv_resetPwd_sure, "两次输入密码不一致，请重新输入");
        assertFalse(a.isFinishing());
        // Neither refused tap reached the backend, so the stored password stays 123456.
        assertEquals("123456", user().get("password"));
    }

    /**
     * Set by the subscriber below when the screen publishes its success event.
     */
    private boolean paySet;

    @Subscribe
    public void onPaySet(SetSecondPwdSucceedEvent e) {
        paySet = true;
    }

    @Test
    public void setPayPasswordWithTheSmsCode() {
        login();
        // Registering before the screen starts ensures that an event published when it succeeds is
        // caught.
        EventBus.getDefault().register(this);
        ModifySecondPwdActivity a = start(ModifySecondPwdActivity.class);
        await(() -> text(a, R.id.tv_modifySecondPwd_mobile).endsWith("13800000001"));
        a.findViewById(R.id.tv_modifySecondPwd_getCode).performClick();
        await(() -> smsCode("13800000001") != null);
        type(a, R.id.et_modifySecondPwd_code, smsCode("13800000001"));
        type(a, R.id.et_modifySecondPwd_pwd, "888888");
        type(a, R.id.et_modifySecondPwd_confirmpwd, "888888");
        tapUntilToast(a, R.id.tv_modifySecondPwd_sure, "支付密码设置成功");
        // Both the screen closing and the event arriving are needed, and the backend holds the new
        // pay password.
        assertTrue(a.isFinishing() && paySet);
        assertEquals("888888", user().get("pay_password"));
    }

    @Test
    public void changePhoneRetiresTheOldNumber() throws Exception {
        login();
        ModifyMobileActivity a = start(ModifyMobileActivity.class);
        await(() -> "绑定的手机号：13800000001".equals(text(a, R.id.tv_modifyMobile_mobile)));
        type(a, R.id.et_modifyMobile_pwd, "123456");
        type(a, R.id.et_modifyMobile_newMobile, "13900000009");
        a.findViewById(R.id.tv_modifyMobile_getCode).performClick();
        await(() -> smsCode("13900000009") != null);
        type(a, R.id.et_modifyMobile_code, smsCode("13900000009"));
        tapUntilToast(a, R.id.tv_modifyMobile_sure, "手机号修改成功");
        assertTrue(a.isFinishing());
        // The old phone no longer logs in, while the new one does with the same password.
        assertEquals(422, login("13800000001", "123456"));
        assertEquals(200, login("13900000009", "123456"));
    }

    @Test
    public void aboutShowsTheVersionAndChecksForUpdates() {
        AboutActivity a = start(AboutActivity.class);
        assertEquals("V-1.0", text(a, R.id.tv_currentVersion));
        tapUntilToast(a, R.id.tv_checkUpdata, "已经是最新版本了！");

        // Raising version_id to 2 and setting release notes makes the next check find a newer
        // version and show these notes.
        backend.row("versions", 1).put("version_id", 2);
        backend.row("versions", 1).put("release", "修复已知问题");
        a.findViewById(R.id.tv_checkUpdata).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("发现新版本"));
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(texts(d.getWindow().getDecorView()).contains("修复已知问题"));
    }
}
