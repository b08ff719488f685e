/*
 * Tests the pay screen on one fresh order per test. open places an unpaid 坚果 order through
 * setOrder and starts PayActivity with its order number and money. Each test then picks a payment
 * row and drives the keyboard dialog, the bank picker or a played WeChat answer. It checks the
 * next screen, the order's status (1 before payment, 2 after a balance payment) and the user's
 * balance. open sets pay and order, and awaitNotNullNext sets lastStarted for the tests that
 * follow it.
 */
package com.dranonex.yubei.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.dranonex.yubei.R;
import com.dranonex.yubei.activity.mall.BankPayConfigActivity;
import com.dranonex.yubei.activity.mall.ChoicePayBankActivity;
import com.dranonex.yubei.activity.mall.PayActivity;
import com.dranonex.yubei.activity.mall.PaySucceedActivity;
import com.dranonex.yubei.activity.mine.OrderDetailActivity;
import com.dranonex.yubei.dialog.KeyboardDialog;
import com.dranonex.yubei.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.a.a;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;

/** Payment: balance with the pay password, Alipay, WeChat, bank card, the result page. */
public class PayTest extends OrderTestBase {
    private PayActivity pay;
    /**
     * This is the backend orders row found by order; tests read its status after paying and expect
     * the change to show there.
     */
    private Map<String, Object> order;

    /** An unpaid buy-now order of 坚果 ×1 (68.00), opened on the pay screen as the confirm screens do. */
    private void open() throws Exception {
        login();
        // Places an order of 坚果 ×1 to address 1, with no coupon, card or remark, through the same
        // call a buy-now order uses.
        JSONObject data = post("api/Order/setOrder", "product_id", "8", "attr_id", "81", "number", "1",
                "address_id", "1", "discount_id", "", "card_id", "", "content", "").getJSONObject("data");
        order = order(data.getString("order_no"));
        // These are the two extras the confirm screens hand to PayActivity.
        pay = start(PayActivity.class, new Intent(context, PayActivity.class)
                .putExtra("orderSn", data.getString("order_no")).putExtra("money", data.getString("money")));
    }

    private void awaitKeyboard() {
        // The keyboard must be the latest dialog and already showing before the password is typed.
        await(() -> ShadowDialog.getLatestDialog() instanceof KeyboardDialog
                && ShadowDialog.getLatestDialog().isShowing());
    }

    private void payByBalance(String password) throws Exception {
        open();
        pay.findViewById(R.id.ll_yuerPay).performClick();
        awaitKeyboard();
        typePassword(password);
    }

    private Intent paidByBalance() throws Exception {
        payByBalance("123456");
        // The pay screen finishes once the balance payment goes through; only then is the started
        // result read.
        await(pay::isFinishing);
        return next(pay);
    }

    @Test
    public void balancePaymentPaysTheOrder() throws Exception {
        Intent result = paidByBalance();
        assertEquals(PaySucceedActivity.class.getName(), result.getComponent().getClassName());
        // Result status 2 marks a paid order here; the bank test gets 1 for an unpaid one.
        assertEquals(2, result.getIntExtra("status", 0));
        assertEquals(2, order.get("status"));
        // The seeded balance is 1000.00, and 1000.00 − 68.00 = 932.00.
        assertEquals("932.00", backend.row("users", 1).get("balance"));
    }

    @Test
    public void wrongPayPasswordIsRefused() throws Exception {
        payByBalance("111111");
        await(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // After a wrong password the order stays at status 1, the balance at 1000.00, and the pay
        // screen stays open.
        assertEquals(1, order.get("status"));
        assertEquals("1000.00", backend.row("users", 1).get("balance"));
        assertFalse(pay.isFinishing());
    }

    @Test
    public void alipayAnswersNotPaid() throws Exception {
        open();
        pay.findViewById(R.id.ll_aliPay).performClick();
        // PayTask in this project answers resultStatus 4000 for every payment; the screen shows
        // 支付失败 and the order stays unpaid.
        await(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, order.get("status"));
    }

    /** Plays the WeChat app: the order's PayReq reaches it, and its answer (not paid) reaches the pay screen. */
    @Test
    public void wechatPayGoesThroughTheWeChatAppAndEndsUnpaid() throws Exception {
        // WeChat is installed before the tap, so its package, signature and entry class are in
        // place when the pay row calls the SDK.
        installWeChat();
        open();
        pay.findViewById(R.id.ll_wechatePay).performClick();
        awaitNotNullNext();
        // The request goes to the entry class named in installWeChat's metadata, inside the
        // com.tencent.mm package.
        assertEquals("com.tencent.mm/" + WECHAT_PAY_ENTRY, lastStarted.getComponent().flattenToString());
        PayReq req = new PayReq();
        req.fromBundle(lastStarted.getExtras());
        assertEquals("YOUR_WECHAT_APP_ID", req.appId);
        assertEquals("Sign=WXPay", req.packageValue);
        // Rebuilds the signed string from the six fields in key-name order, joined with &. The
        // sign must be its MD5 as 32 upper-case hex digits, with %032X keeping any leading zeros.
        String fields = "appid=" + req.appId + "&noncestr=" + req.nonceStr + "&package=" + req.packageValue
                + "&partnerid=" + req.partnerId + "&prepayid=" + req.prepayId + "&timestamp=" + req.timeStamp;
        assertEquals(String.format("%032X", new BigInteger(1, MessageDigest.getInstance("MD5")
                .digest(fields.getBytes(StandardCharsets.UTF_8)))), req.sign);

        PayResp resp = new PayResp();
        // Plays a user who cancels inside WeChat, answering for the same prepay id.
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        resp.prepayId = req.prepayId;
        Bundle answer = new Bundle();
        resp.toBundle(answer);
        String content = "weixin://sendresp?appid=" + req.appId;
        // The entry screen gets WeChat's answer bundle plus the message extras an incoming WeChat
        // reply carries.
        WXPayEntryActivity entry = start(WXPayEntryActivity.class, new Intent().putExtras(answer)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", Build.SDK_INT)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", a.a(content, Build.SDK_INT, "com.tencent.mm")));
        // The entry screen closes right away after passing the answer on.
        assertTrue(entry.isFinishing());
        await(pay::isFinishing);
        Intent result = next(pay);
        assertEquals(PaySucceedActivity.class.getName(), result.getComponent().getClassName());
        // A cancelled WeChat payment still leads to PaySucceedActivity, but the order stays at
        // status 1 and the page shows 支付失败.
        assertEquals(1, order.get("status"));
        PaySucceedActivity page = start(PaySucceedActivity.class, result);
        assertTrue(texts(page.getWindow().getDecorView()).contains("支付失败"));
    }

    private static final String WECHAT_PAY_ENTRY = "com.tencent.mm.PayEntryActivity";

    /** The WeChat app's package, with the signature the WeChat SDK checks and its pay entry screen. */
    private void installWeChat() throws Exception {
        // The signature is read from the SDK's private static field by reflection, so the
        // installed package carries exactly the value the SDK compares.
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm")
                .getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.signatures = new Signature[]{new Signature((String) signature.get(null))};
        wechat.applicationInfo = new ApplicationInfo();
        wechat.applicationInfo.packageName = "com.tencent.mm";
        wechat.applicationInfo.metaData = new Bundle();
        wechat.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME",
                WECHAT_PAY_ENTRY);
        // Robolectric's shadow package manager makes the package visible to the app's package
        // queries.
        shadowOf(context.getPackageManager()).installPackage(wechat);
    }

    @Test
    public void bankCardPaymentWithSmsCodeShowsUnpaidResult() throws Exception {
        open();
        pay.findViewById(R.id.ll_bankPay).performClick();
        awaitNotNullNext();
        // The bank list starts from the intent the pay screen opened; tapping the first bank then
        // brings up the password keyboard.
        ChoicePayBankActivity banks = start(ChoicePayBankActivity.class, lastStarted);
        RecyclerView list = banks.findViewById(R.id.rv_choicePayBank);
        row(list, 0, R.id.item_choicePayBank).performClick();
        awaitKeyboard();
        typePassword("123456");
        // After the password another screen is started, and it is again read from the pay screen.
        awaitNotNullNext();
        assertEquals(BankPayConfigActivity.class.getName(), lastStarted.getComponent().getClassName());
        BankPayConfigActivity sms = start(BankPayConfigActivity.class, lastStarted);
        // The SMS screen names the chosen card, with the last four digits in brackets.
        assertTrue(texts(sms.getWindow().getDecorView()).contains("招商银行(5678)"));
        ((EditText) sms.findViewById(R.id.et_bankPayConfirm_code)).setText("123456");
        sms.findViewById(R.id.tv_bankPayConfirm_submit).performClick();
        await(pay::isFinishing);
        Intent result = next(pay);
        // Status 1, on the result and on the order, shows that the SMS code step leaves the order
        // unpaid.
        assertEquals(1, result.getIntExtra("status", 0));
        assertEquals(1, order.get("status"));

        PaySucceedActivity page = start(PaySucceedActivity.class, result);
        assertTrue(texts(page.getWindow().getDecorView()).contains("支付失败"));
    }

    @Test
    public void resultPageShowsThePaidOrder() throws Exception {
        PaySucceedActivity page = start(PaySucceedActivity.class, paidByBalance());
        String shown = texts(page.getWindow().getDecorView());
        // shown is passed as the failure message, so a mismatch prints the whole page text.
        assertTrue(shown, shown.contains("支付成功\n￥68.00"));
        // Consignee, phone and address of address 1, the one open passes to setOrder.
        assertTrue(shown, shown.contains("收货人：张三\n13800000001\n北京市北京市东城区长安街1号"));
        page.findViewById(R.id.tv_paySucceed_order).performClick();
        Intent detail = next(page);
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The order-detail link carries the order's id as the int extra oid.
        assertEquals(order.get("id"), detail.getIntExtra("oid", 0));
    }

    /**
     * Set by awaitNotNullNext and read by the WeChat and bank tests.
     */
    private Intent lastStarted;

    private void awaitNotNullNext() {
        // The assignment inside the wait condition keeps the first non-null intent that next(pay)
        // returns.
        await(() -> (lastStarted = next(pay)) != null);
    }
}
