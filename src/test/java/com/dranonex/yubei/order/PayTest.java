package com.dranonex.yubei.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.dranonex.yubei.R;
import com.dranonex.yubei.activity.mall.BankPayConfigActivity;
import com.dranonex.yubei.activity.mall.ChoicePayBankActivity;
import com.dranonex.yubei.activity.mall.PayActivity;
import com.dranonex.yubei.activity.mall.PaySucceedActivity;
import com.dranonex.yubei.activity.mine.OrderDetailActivity;
import com.dranonex.yubei.dialog.KeyboardDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Payment jobs 13-17: balance with the pay password, Alipay, WeChat, bank card, the result page. */
public class PayTest extends OrderTestBase {
    private PayActivity pay;
    private Map<String, Object> order;

    /** An unpaid buy-now order of 坚果 ×1 (68.00), opened on the pay screen as the confirm screens do. */
    private void open() throws Exception {
        login();
        JSONObject data = post("api/Order/setOrder", "product_id", "8", "attr_id", "81", "number", "1",
                "address_id", "1", "discount_id", "", "card_id", "", "content", "").getJSONObject("data");
        order = order(data.getString("order_no"));
        pay = start(PayActivity.class, new Intent(context, PayActivity.class)
                .putExtra("orderSn", data.getString("order_no")).putExtra("money", data.getString("money")));
    }

    private void awaitKeyboard() {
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
        await(pay::isFinishing);
        return next(pay);
    }

    @Test
    public void balancePaymentPaysTheOrder() throws Exception {
        Intent result = paidByBalance();
        assertEquals(PaySucceedActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(2, result.getIntExtra("status", 0));
        assertEquals(2, order.get("status"));
        assertEquals("932.00", backend.row("users", 1).get("balance"));
    }

    @Test
    public void wrongPayPasswordIsRefused() throws Exception {
        payByBalance("111111");
        await(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, order.get("status"));
        assertEquals("1000.00", backend.row("users", 1).get("balance"));
        assertFalse(pay.isFinishing());
    }

    @Test
    public void alipayAnswersNotPaid() throws Exception {
        open();
        pay.findViewById(R.id.ll_aliPay).performClick();
        await(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, order.get("status"));
    }

    @Test
    public void wechatPayAnswersNotPaid() throws Exception {
        open();
        pay.findViewById(R.id.ll_wechatePay).performClick();
        await(() -> "微信支付未完成，订单未支付".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, order.get("status"));
    }

    @Test
    public void bankCardPaymentWithSmsCodeShowsUnpaidResult() throws Exception {
        open();
        pay.findViewById(R.id.ll_bankPay).performClick();
        awaitNotNullNext();
        ChoicePayBankActivity banks = start(ChoicePayBankActivity.class, lastStarted);
        RecyclerView list = banks.findViewById(R.id.rv_choicePayBank);
        row(list, 0, R.id.item_choicePayBank).performClick();
        awaitKeyboard();
        typePassword("123456");
        awaitNotNullNext();
        assertEquals(BankPayConfigActivity.class.getName(), lastStarted.getComponent().getClassName());
        BankPayConfigActivity sms = start(BankPayConfigActivity.class, lastStarted);
        assertTrue(texts(sms.getWindow().getDecorView()).contains("招商银行(5678)"));
        ((EditText) sms.findViewById(R.id.et_bankPayConfirm_code)).setText("123456");
        sms.findViewById(R.id.tv_bankPayConfirm_submit).performClick();
        await(pay::isFinishing);
        Intent result = next(pay);
        assertEquals(1, result.getIntExtra("status", 0));
        assertEquals(1, order.get("status"));

        PaySucceedActivity page = start(PaySucceedActivity.class, result);
        assertTrue(texts(page.getWindow().getDecorView()).contains("支付失败"));
    }

    @Test
    public void resultPageShowsThePaidOrder() throws Exception {
        PaySucceedActivity page = start(PaySucceedActivity.class, paidByBalance());
        String shown = texts(page.getWindow().getDecorView());
        assertTrue(shown, shown.contains("支付成功\n￥68.00"));
        assertTrue(shown, shown.contains("收货人：张三\n13800000001\n北京市北京市东城区长安街1号"));
        page.findViewById(R.id.tv_paySucceed_order).performClick();
        Intent detail = next(page);
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(order.get("id"), detail.getIntExtra("oid", 0));
    }

    private Intent lastStarted;

    private void awaitNotNullNext() {
        await(() -> (lastStarted = next(pay)) != null);
    }
}
