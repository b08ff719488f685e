/*
 * Tests the four confirm-order screens the way their callers open them. Each test gets the
 * screen's data from a backend call (perfectionCart, perfection, spell/order or spike), puts it in
 * the intent, starts the screen and checks the goods, address and amount shown. Address, shopping
 * card and coupon are picked on the app's own picker screens. payNow then places the order and
 * returns the PayActivity intent, whose money and orderSn are checked against the backend orders
 * table. chooseCard and payNow both need a confirm screen that is already started.
 */
package com.dranonex.yubei.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.dranonex.yubei.R;
import com.dranonex.yubei.activity.mall.ConfirmActivityOrderActivity;
import com.dranonex.yubei.activity.mall.ConfirmOrderActivity;
import com.dranonex.yubei.activity.mall.ConfirmShopcartOrderActivity;
import com.dranonex.yubei.activity.mall.ConfirmSpikeOrderActivity;
import com.dranonex.yubei.activity.mall.OfferTicketActivity;
import com.dranonex.yubei.activity.mall.PayActivity;
import com.dranonex.yubei.activity.mall.ShopTicketActivity;
import com.dranonex.yubei.activity.mine.ChoiceAddressActivity;

import org.junit.Test;

import java.util.Map;

/**
 * Confirming orders: cart, buy-now, activity and spike orders, each with address,
 * shopping card, coupon and remark chosen on the app's own screens.
 */
public class ConfirmTest extends OrderTestBase {

    /** Types the remark, taps 立即支付 and returns the PayActivity intent the screen opened. */
    Intent payNow(Activity a, String remark) {
        ((EditText) a.findViewById(R.id.et_confrimOrder_remark)).setText(remark);
        a.findViewById(R.id.tv_confirmOrder_payNow).performClick();
        // The confirm screen finishes when it hands over to payment, and only then is the started
        // intent read.
        await(a::isFinishing);
        Intent pay = next(a);
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        return pay;
    }

    /** Opens the shopping-card list from a confirm screen and taps the first card. */
    void chooseCard(Activity confirm, String type) {
        // The card list's type extra depends on the order kind: "" for the cart order and "3" for
        // the group order in these tests.
        confirm.findViewById(R.id.ll_confirmOrder_shopTicket).performClick();
        Intent i = next(confirm);
        assertEquals(type, i.getStringExtra("type"));
        // The test starts the picker itself from the captured intent; after 确定 the callers find
        // the card's deduction on the confirm screen.
        ShopTicketActivity tickets = start(ShopTicketActivity.class, i);
        RecyclerView list = tickets.findViewById(R.id.rv_shopTicket);
        row(list, 0, R.id.item_ticket).performClick();
        tickets.findViewById(R.id.tv_shopTicket_sure).performClick();
    }

    @Test
    public void cartOrderTakesCardCouponAndRemark() throws Exception {
        login();
        // These are the same data and cart_id extras the cart's checkout sends. Cart ids 1 and 2
        // are T恤 ×2 and 坚果 ×1, so 118.00 + 68.00 = 186.00.
        String data = post("api/Order/perfectionCart", "cart_id", "1,2").getJSONObject("data").toString();
        Intent i = new Intent(context, ConfirmShopcartOrderActivity.class)
                .putExtra("data", data).putExtra("cart_id", "1,2");
        ConfirmShopcartOrderActivity a = start(ConfirmShopcartOrderActivity.class, i);
        assertEquals("北京市北京市东城区长安街1号", text(a, R.id.tv_detail_address));
        assertEquals("￥186.00", text(a, R.id.tv_confirmOrder_amount));

        chooseCard(a, "");
        // The first card takes off 20.00: 186.00 − 20.00 = 166.00.
        assertEquals("抵扣20.00元", text(a, R.id.tv_content_shopTicket));
        assertEquals("￥166.00", text(a, R.id.tv_confirmOrder_amount));

        a.findViewById(R.id.ll_confirmOrder_offerTicket).performClick();
        OfferTicketActivity offers = start(OfferTicketActivity.class, next(a));
        LinearLayout usable = offers.findViewById(R.id.ll_offerTicket_canUse);
        // Coupons load after the screen starts; two of them are usable for this order.
        await(() -> usable.getChildCount() == 2);
        // Tapping a usable coupon updates the confirm screen at once: 166.00 − 10.00 = 156.00.
        usable.getChildAt(0).performClick();
        assertEquals("抵扣10.00元", text(a, R.id.tv_content_offerTicket));
        assertEquals("￥156.00", text(a, R.id.tv_confirmOrder_amount));

        Intent pay = payNow(a, "请尽快发货");
        assertEquals("156.00", pay.getStringExtra("money"));
        Map<String, Object> o = order(pay.getStringExtra("orderSn"));
        assertEquals("156.00", o.get("pay_price"));
        assertEquals("请尽快发货", o.get("remark"));
        // Placing the order moves coupon 1 and shopping ticket 2 to status 2 and removes cart row
        // 1, one of the ordered rows.
        assertEquals(2, backend.row("coupons", 1).get("status"));
        assertEquals(2, backend.row("shopping_tickets", 2).get("status"));
        assertNull(backend.row("cart", 1));
    }

    @Test
    public void refreshedCouponListHidesCouponsNoLongerUsable() throws Exception {
        login();
        String data = post("api/Order/perfectionCart", "cart_id", "1,2").getJSONObject("data").toString();
        ConfirmShopcartOrderActivity a = start(ConfirmShopcartOrderActivity.class,
                new Intent(context, ConfirmShopcartOrderActivity.class).putExtra("data", data).putExtra("cart_id", "1,2"));
        a.findViewById(R.id.ll_confirmOrder_offerTicket).performClick();
        OfferTicketActivity offers = start(OfferTicketActivity.class, next(a));
        LinearLayout usable = offers.findViewById(R.id.ll_offerTicket_canUse);
        await(() -> usable.getChildCount() == 2);
        // The backend rows are changed under the open screen, so only the refresh that follows can
        // pick this up.
        for (Map<String, Object> coupon : backend.table("coupons")) {
            coupon.put("status", 2);
        }
        offers.doRefresh();
        // After the refresh no coupon is usable, and the usable list is both emptied and hidden
        // rather than left with old rows.
        await(() -> usable.getVisibility() == View.GONE && usable.getChildCount() == 0);
    }

    @Test
    public void buyNowOrderGoesToTheChosenAddress() throws Exception {
        login();
        // Buy-now of product 8 (坚果) ×2 at 68.00 gives the 136.00 checked below.
        String data = post("api/Order/perfection", "product_id", "8", "attr_id", "81", "number", "2")
                .getJSONObject("data").toString();
        Intent i = new Intent(context, ConfirmOrderActivity.class).putExtra("data", data)
                .putExtra("product_id", 8).putExtra("attr_id", "81").putExtra("num", 2);
        ConfirmOrderActivity a = start(ConfirmOrderActivity.class, i);
        assertTrue(texts(a.findViewById(R.id.ll_confirmOrder_goods)).contains("三只松鼠坚果礼盒"));

        a.findViewById(R.id.rl_haveAddress).performClick();
        Intent choose = next(a);
        assertEquals(ChoiceAddressActivity.class.getName(), choose.getComponent().getClassName());
        ChoiceAddressActivity addresses = start(ChoiceAddressActivity.class, choose);
        RecyclerView list = addresses.findViewById(R.id.rv_choiceAddress);
        await(() -> list.getAdapter().getItemCount() == 2);
        // The test does not rely on the order of the address list, so it finds the row holding 李四
        // by its text.
        int li = texts(row(list, 0, R.id.item_choiceAddress)).contains("李四") ? 0 : 1;
        row(list, li, R.id.item_choiceAddress).performClick();
        assertEquals("李四", text(a, R.id.tv_address));

        // The count is taken before both taps, so the later check counts what the two taps placed
        // together.
        int orders = backend.table("orders").size();
        a.findViewById(R.id.tv_confirmOrder_payNow).performClick(); // tapped twice: one order
        Intent pay = payNow(a, "");
        settle();
        assertEquals(orders + 1, backend.table("orders").size());
        assertEquals("136.00", pay.getStringExtra("money"));
        Map<String, Object> o = order(pay.getStringExtra("orderSn"));
        // The order keeps the chosen 李四 address instead of the 张三 address used elsewhere for this
        // user.
        assertEquals("南京路88号", ((Map<?, ?>) o.get("address")).get("address"));
        // goods holds one entry, whose num is the 2 passed as the num extra.
        assertEquals(2, ((Map<?, ?>) ((java.util.List<?>) o.get("goods")).get(0)).get("num"));
    }

    @Test
    public void groupOrderIsPlacedAtTheActivityPrice() throws Exception {
        login();
        // Group goods 6: T恤 at 39.00 instead of 99.00; the user starts a group (no order to join).
        String data = post("api/spell/order", "id", "6").getJSONObject("data").toString();
        Intent i = new Intent(context, ConfirmActivityOrderActivity.class).putExtra("type", 3)
                .putExtra("order_id", "").putExtra("id", 6).putExtra("product_id", 5)
                .putExtra("data", data).putExtra("group_type", 2);
        ConfirmActivityOrderActivity a = start(ConfirmActivityOrderActivity.class, i);
        // The activity price is shown next to the original price.
        assertTrue(texts(a.findViewById(R.id.ll_confirmOrder_goods)).contains("￥39.00\n￥99.00"));
        // The activity order screen shows no coupon row, so only the shopping card can lower the
        // amount.
        assertEquals(View.GONE, a.findViewById(R.id.ll_confirmOrder_offerTicket).getVisibility());

        chooseCard(a, "3");
        // 39.00 − 20.00 for the card = 19.00, the same card deduction as in the cart order.
        assertEquals("￥19.00", text(a, R.id.tv_confirmOrder_amount));

        Intent pay = payNow(a, "拼团");
        assertEquals("19.00", pay.getStringExtra("money"));
        Map<String, Object> o = order(pay.getStringExtra("orderSn"));
        // spell_type is stored as the string "2", matching the group_type extra 2.
        assertEquals("2", o.get("spell_type"));
        assertEquals("拼团", o.get("remark"));
    }

    @Test
    public void spikeOrderIsConfirmedWithAddressAndRemark() throws Exception {
        login();
        // What the spike detail screen does on 立即抢购: take one piece (spike 2: 耳机 at 99.00).
        int oid = post("api/spike", "id", "2", "product_id", "4").getJSONObject("data").getInt("id");
        ConfirmSpikeOrderActivity a = start(ConfirmSpikeOrderActivity.class,
                new Intent(context, ConfirmSpikeOrderActivity.class).putExtra("oid", oid));
        // The amount appears only once the screen has loaded the order by its oid.
        await(() -> "￥99.00".equals(text(a, R.id.tv_confirmOrder_amount)));
        assertTrue(texts(a.findViewById(R.id.ll_confirmOrder_goods)).contains("小米蓝牙耳机"));
        assertEquals("张三", text(a, R.id.tv_address));

        Intent pay = payNow(a, "工作日送");
        assertEquals("99.00", pay.getStringExtra("money"));
        // The row is looked up by oid, so this proves the order the spike call created is the one
        // handed to payment under orderSn.
        Map<String, Object> o = backend.row("orders", oid);
        assertEquals(pay.getStringExtra("orderSn"), o.get("order_no"));
        assertEquals("工作日送", o.get("remark"));
    }
}
