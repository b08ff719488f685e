/*
 * Drives the repayment-plan preview and the screens it hands off to, checking the test backend's
 * tables after each step. Each test makes a plan with newPlan, opens it through preview, clicks a
 * button, and then waits for a dialog, toast or started activity before it reads the plan, card or
 * user row. Which screen follows a submit click depends on the card row: is_merchant and
 * is_signing flags, kft_type, and the user's pay_password. Preview waits for the plan rows to
 * load, so later clicks act on a filled screen.
 */
package com.dranonex.yubei.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranonex.yubei.R;
import com.dranonex.yubei.activity.homepage.PlanConfirmActivity;
import com.dranonex.yubei.activity.homepage.PlanPreviewActivity;
import com.dranonex.yubei.activity.homepage.SetSecondPwdActivity;
import com.dranonex.yubei.activity.homepage.SubmitPlanSucceedActivity;
import com.dranonex.yubei.activity.homepage.UpgradeActivity;
import com.dranonex.yubei.activity.homepage.XinShengPaySignActivity;
import com.dranonex.yubei.activity.homepage.ZhihuanActivity;

import org.junit.Test;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Preview, regenerate, submit and pay a plan, enrol and sign its card, the pay password. */
public class PlanSubmitTest extends HomeTestBase {

    /** The preview the plan form opens after a plan is made. */
    private PlanPreviewActivity preview(int pid) {
        // The bank label travels through the intent: the confirm screen in cardSignedWithAnSmsCode
        // shows this same "建设银行(0001)" text, taken from the preview's extras.
        Intent i = new Intent(context, PlanPreviewActivity.class).putExtra("pid", pid).putExtra("bankname", "建设银行(0001)");
        PlanPreviewActivity a = start(PlanPreviewActivity.class, i);
        // The plan rows load after the activity starts. Waiting for at least one adapter item
        // keeps text checks and button clicks from running against an empty list.
        await(() -> ((RecyclerView) a.findViewById(R.id.rv_planPreview)).getAdapter().getItemCount() > 0);
        return a;
    }

    /**
     * Pulls the six digits inside full-width parentheses out of a code toast. For example,
     * "验证码已发送（123456）" gives "123456", which the tests type back in as the SMS code.
     */
    private static String code(String message) {
        Matcher m = Pattern.compile("（(\\d{6})）").matcher(message);
        // Passing the message means a toast without a code fails with its full text shown.
        assertTrue(message, m.find());
        return m.group(1);
    }

    @Test
    public void previewShowsThePlanAndRegenerates() throws Exception {
        int pid = newPlan();
        PlanPreviewActivity a = preview(pid);
        String shown = texts(a.getWindow().getDecorView());
        // The 5000.00元 plan is split into two repayments, so each row shows 2500.00元.
        assertTrue(shown, shown.contains("5000.00元") && shown.contains("还款笔数：2笔"));
        assertTrue(shown.contains("账单金额：(手续费" + plan(pid).get("service_charge") + "元)"));
        assertTrue(shown.contains("升级为银卡会员") && shown.contains("等待") && shown.contains("2500.00元"));
        // Reset makes a fresh plan rather than editing this one. The plans table therefore grows
        // to two rows, and the new plan has id 2.
        a.findViewById(R.id.tv_preview_reset).performClick();
        await(() -> backend.table("plans").size() == 2);
        settle();
        // The regenerated plan's repayment days are joined with a comma: the first day, then the
        // second.
        assertEquals(day(1) + "," + day(2), plan(2).get("repayment_time_str"));
        a.findViewById(R.id.tv_planPreview_upgrade).performClick();
        assertEquals(UpgradeActivity.class.getName(), next(a).getComponent().getClassName());
    }

    @Test
    public void submitAndPayWithThePayPassword() throws Exception {
        cardReady();
        int pid = newPlan();
        PlanPreviewActivity a = preview(pid);
        a.findViewById(R.id.tv_submit_planPreview).performClick();
        await(() -> shownDialog(R.id.gv_keyboard) != null);
        // A wrong password must leave the plan unpaid. Status stays 4 and no success screen opens.
        typePassword("654321");
        await(() -> "支付密码错误".equals(toast()));
        assertEquals(4, plan(pid).get("status"));

        // The same preview is reused, so a second submit opens the keyboard again after the failed
        // try.
        a.findViewById(R.id.tv_submit_planPreview).performClick();
        await(() -> shownDialog(R.id.gv_keyboard) != null);
        typePassword("123456");
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(SubmitPlanSucceedActivity.class.getName(), next(a).getComponent().getClassName());
        assertTrue(a.isFinishing());
        assertEquals(1, plan(pid).get("status"));
        double charge = Double.parseDouble((String) plan(pid).get("service_charge"));
        // The expected balance assumes user 1 starts with 1000 and pays only the service charge.
        // For example, a charge of "35.00" gives the string "965.00".
        assertEquals(String.format("%.2f", 1000 - charge), backend.row("users", 1).get("balance"));
    }

    @Test
    public void unenrolledCardIsEnrolledAndSignedBeforeSubmit() throws Exception {
        // No cardReady here, so the card is neither enrolled nor signed. Submit first asks to
        // enrol, then to sign, and both dialogs use the btn_sign id.
        int pid = newPlan();
        PlanPreviewActivity a = preview(pid);
        a.findViewById(R.id.tv_submit_planPreview).performClick();
        Dialog enrol = shownDialog(R.id.btn_sign);
        assertTrue(texts(enrol.getWindow().getDecorView()).contains("当前银行卡未入网，是否入网？"));
        enrol.findViewById(R.id.btn_sign).performClick();
        await(() -> shownDialog(R.id.btn_sign) != null);
        // Looked up again after the wait, because the enrol dialog has been replaced; the text
        // check confirms this is the signing prompt.
        Dialog sign = shownDialog(R.id.btn_sign);
        assertTrue(texts(sign.getWindow().getDecorView()).contains("当前银行卡未签约，是否签约？"));
        sign.findViewById(R.id.btn_sign).performClick();
        await(() -> shownDialog(R.id.gv_keyboard) != null);
        assertEquals(1, card().get("is_merchant"));
        assertEquals(1, card().get("is_signing"));
        // Both card flags become 1, but the plan stays at status 4 because no password has been
        // typed yet.
        assertEquals(4, plan(pid).get("status"));
    }

    @Test
    public void cardSignedWithAnSmsCode() throws Exception {
        cardReady();
        // is_signing 4 together with kft_type 2 sends submit to the SMS confirm screen instead of
        // the password keyboard. Both values are passed on as extras.
        card().put("is_signing", 4);
        card().put("kft_type", 2);
        PlanPreviewActivity a = preview(newPlan());
        a.findViewById(R.id.tv_submit_planPreview).performClick();
        Intent i = next(a);
        assertEquals(PlanConfirmActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(2, i.getIntExtra("bankid", 0));
        assertEquals(4, i.getIntExtra("is_signing", 0));
        assertEquals(2, i.getIntExtra("kft_type", 0));
        PlanConfirmActivity c = start(PlanConfirmActivity.class, i);
        assertTrue(texts(c.getWindow().getDecorView()).contains("建设银行(0001)"));
        c.findViewById(R.id.tv_confirmPlan_getCode).performClick();
        await(() -> toast() != null && toast().startsWith("验证码已发送"));
        ((EditText) c.findViewById(R.id.et_confirmPlan_code)).setText(code(toast()));
        c.findViewById(R.id.tv_confirmPlan_submit).performClick();
        await(c::isFinishing);
        assertEquals(1, card().get("is_signing"));
    }

    @Test
    public void confirmScreenWithoutAChannelReportsFailure() {
        login();
        // Started without the is_signing and kft_type extras, so the code request has no channel
        // to use and must fail.
        PlanConfirmActivity c = start(PlanConfirmActivity.class, new Intent(context, PlanConfirmActivity.class)
                .putExtra("bankid", 2).putExtra("bankname", "建设银行(0001)"));
        c.findViewById(R.id.tv_confirmPlan_getCode).performClick();
        await(() -> "获取验证码失败".equals(toast()));
    }

    @Test
    public void xinshengCardOpensTheSigningPage() throws Exception {
        cardReady();
        // is_signing 3 routes submit to a web signing page, whose page data must point at the
        // backend's xs/sign address.
        card().put("is_signing", 3);
        PlanPreviewActivity a = preview(newPlan());
        a.findViewById(R.id.tv_submit_planPreview).performClick();
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent i = next(a);
        assertEquals(XinShengPaySignActivity.class.getName(), i.getComponent().getClassName());
        assertTrue(i.getStringExtra("pagedata").contains(backend.baseUrl() + "xs/sign"));
    }

    @Test
    public void payPasswordIsSetWithAnSmsCode() throws Exception {
        // An empty pay_password makes submit open the password-setting screen instead of the
        // keyboard.
        backend.row("users", 1).put("pay_password", "");
        cardReady();
        PlanPreviewActivity p = preview(newPlan());
        p.findViewById(R.id.tv_submit_planPreview).performClick();
        await(() -> shadowOf(p).peekNextStartedActivity() != null);
        Intent i = next(p);
        assertEquals(SetSecondPwdActivity.class.getName(), i.getComponent().getClassName());

        SetSecondPwdActivity a = start(SetSecondPwdActivity.class, i);
        TextView mobile = a.findViewById(R.id.tv_newperson_mobile);
        // The bound mobile number arrives from the backend after the screen starts, hence the
        // wait.
        await(() -> mobile.getText().toString().equals("绑定的手机号：13800000001"));
        a.findViewById(R.id.tv_newperson_getCode).performClick();
        await(() -> toast() != null && toast().startsWith("验证码已发送"));
        ((EditText) a.findViewById(R.id.et_newperson_code)).setText(code(toast()));
        ((EditText) a.findViewById(R.id.et_newperson_secondpwd)).setText("246810");
        ((EditText) a.findViewById(R.id.et_newperson_confirmpwd)).setText("246810");
        a.findViewById(R.id.tv_newperson_submit).performClick();
        await(a::isFinishing);
        assertEquals("246810", backend.row("users", 1).get("pay_password"));

        // The preview p is still alive after the password screen finishes. Submitting again now
        // reaches the keyboard, which shows the new password was picked up.
        p.findViewById(R.id.tv_submit_planPreview).performClick();
        await(() -> shownDialog(R.id.gv_keyboard) != null);
    }

    @Test
    public void successScreenClosesThePlanForm() throws Exception {
        login();
        // The plan form needs the card string that the real-name check returns.
        String bank = post("/api/user/isRealName").getJSONObject("data").getString("bank_card");
        ZhihuanActivity form = start(ZhihuanActivity.class, new Intent(context, ZhihuanActivity.class)
                .putExtra("bank", bank).putExtra("num", "3"));
        SubmitPlanSucceedActivity done = start(SubmitPlanSucceedActivity.class,
                new Intent(context, SubmitPlanSucceedActivity.class));
        assertTrue(texts(done.getWindow().getDecorView()).contains("还款计划提交成功"));
        // The success button must close the earlier plan form as well as itself. A form left open
        // would show a stale plan behind the next screen.
        done.findViewById(R.id.tv_submitPlanSucceed).performClick();
        assertTrue(done.isFinishing());
        assertTrue(form.isFinishing());
    }
}
