/*
 * Robolectric tests drive the my-orders screen and the order detail against the backend fake.
 * open() logs in and starts MyOrderActivity with an "index" extra, which selects the tab. It then
 * waits for that tab's list, and the asserts here show that each order takes three rows: a header,
 * one goods line and a footer. Tests act on row buttons and dialogs, then check the order rows in
 * the backend and the lists shown. The paging test temporarily replaces the order-list route with
 * a wrapper that refuses page 2 once, and restores it in a finally block.
 */
package com.dranonex.yubei.mineorders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dranonex.yubei.R;
import com.dranonex.yubei.activity.mall.PayActivity;
import com.dranonex.yubei.activity.mine.MyOrderActivity;
import com.dranonex.yubei.activity.mine.OrderDetailActivity;
import com.dranonex.yubei.backend.Fail;
import com.dranonex.yubei.backend.Route;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.LinkedHashMap;
import java.util.Map;

/** My orders: tabs and pages, detail, cancel, pay, confirm receipt, delete. */
public class OrdersTest extends MineOrdersTestBase {
    /**
     * Set by open(). Tests use it to click tab titles and to read the intents the screen started.
     */
    private MyOrderActivity screen;

    /** Opens my orders on a tab, as the mine tab does, and waits for rows rows on it. */
    private RecyclerView open(int index, int rows) {
        login();
        // Index 1 is the 待支付 tab, 3 holds shipped orders such as 103, and 4 is 已完成.
        screen = start(new Intent(context, MyOrderActivity.class).putExtra("index", index));
        RecyclerView list = page(screen.findViewById(R.id.vp_myOrder), R.id.rv_orderList);
        rows(list, rows);
        return list;
    }

    private Map<String, Object> order(int id) {
        return backend.row("orders", id);
    }

    @Test
    public void tabsShowTheirOrdersPageByPage() {
        for (int i = 0; i < 61; i++) {
            // Each clone copies order 101, so it keeps its unpaid status, and gets its own id (200
            // to 260) and order number. Copying into a new map leaves the seeded row unchanged.
            Map<String, Object> o = new LinkedHashMap<>(order(101));
            o.put("id", 200 + i);
            o.put("order_no", "YB2024T" + i);
            backend.table("orders").add(o);
        }
        // With 62 unpaid orders at three rows each, 90 rows means the first page holds 30 orders.
        // Clone 60, the last one added, comes first.
        RecyclerView unpaid = open(1, 90);
        assertEquals("订单号：YB2024T60\n待支付\n", texts(row(unpaid, 0)));
        // the server refuses page 2 once: the next load-more asks for page 2 again
        Route orders = backend.route("/api/Order/index");
        // A one-element array lets the lambda record that page 2 has already been refused once.
        boolean[] refused = {false};
        backend.route("/api/Order/index", true, c -> {
            if (c.intParam("page", 1) == 2 && !refused[0]) {
                refused[0] = true;
                // Fail makes the fake answer with status 500, and its message is expected as the
                // toast.
                throw new Fail(500, "服务器繁忙");
            }
            return orders.handle(c);
        });
        try {
            // Scrolling far past the end reaches the bottom of the list, which starts loading the
            // next page.
            unpaid.scrollBy(0, 1000000);
            awaitToast("服务器繁忙");
            // Scrolling back a little and then to the end again is what asks for page 2 a second
            // time.
            unpaid.scrollBy(0, -100);
            unpaid.scrollBy(0, 1000000);
            // 180 rows is 60 orders: page 2 arrived on the retry, with no rows left over from the
            // refused attempt.
            rows(unpaid, 180);
        } finally {
            // Restoring in finally keeps a failed assert above from leaving the refusing handler
            // in place.
            backend.route("/api/Order/index", true, orders);
        }
        // the third page comes only once the second page's load-more has ended
        unpaid.scrollBy(0, 1000000);
        // The third page adds the last 2 orders: 62 × 3 = 186 rows.
        rows(unpaid, 186);

        assertTrue(click(screen.getWindow().getDecorView(), "已完成"));
        ViewPager pager = screen.findViewById(R.id.vp_myOrder);
        assertEquals(4, pager.getCurrentItem());
        RecyclerView done = page(pager, R.id.rv_orderList);
        // Three rows make up the one seeded completed order: header, goods line and footer with
        // its buttons.
        rows(done, 3);
        assertEquals("订单号：YB202405040104\n已完成\n", texts(row(done, 0)));
        assertEquals("纯棉圆领T恤\n黑色 L\n￥59.00\n×2\n", texts(row(done, 1)));
        assertEquals("共2个商品 实付：\n¥118.00\n删除订单\n查看物流\n", texts(row(done, 2)));
    }

    @Test
    public void tappedOrderOpensItsDetail() {
        RecyclerView list = open(3, 3);
        row(list, 1).performClick();
        Intent intent = started(screen, OrderDetailActivity.class);
        // Row 1 is the goods line of order 103, and tapping it passes 103 as "oid".
        assertEquals(103, intent.getIntExtra("oid", 0));
        OrderDetailActivity detail = start(intent);
        TextView status = detail.findViewById(R.id.tv_orderDetail_payStatus);
        // The detail loads after it starts, so the test waits for the status before reading the
        // whole window.
        await(() -> "卖家已发货".equals(status.getText().toString()));
        String shown = texts(detail.getWindow().getDecorView());
        assertTrue(shown, shown.contains("订单金额（含运费）: ¥1999.00\n"));
        assertTrue(shown, shown.contains("物流：\n顺丰速运\nSF1234567890\n"));
        assertTrue(shown, shown.contains("张三\n13800000001\n北京市北京市东城区长安街1号\n"));
        assertTrue(shown, shown.contains("小米 14 智能手机\n黑色 128G\n申请退款\n￥1999.00\n×1\n"));
        assertTrue(shown, shown.contains("YB202405030103\n下单时间\n2024-05-02 15:30:00\n"));
        // A shipped order's detail ends with the 确认收货 button.
        assertTrue(shown, shown.endsWith("\n确认收货\n"));
    }

    @Test
    public void unpaidOrderIsCancelledWithTheReasonPicked() {
        RecyclerView list = open(1, 3);
        // Row 2 is the footer of order 101, where the cancel button sits.
        row(list, 2).findViewById(R.id.tv_cancleOrder_list).performClick();
        // The reason is picked in the dialog before it is confirmed, and it is stored as 不想买了.
        inDialog(R.id.ll_noWantBuy);
        inDialog(R.id.cancleOrder_sure);
        awaitToast("订单已取消");
        // These asserts show that status 0 marks a cancelled order.
        assertEquals(0, order(101).get("status"));
        assertEquals("不想买了", order(101).get("cancel_reason"));
        // The cancelled order leaves the unpaid tab, which then shows only the 暂无数据 row.
        rows(list, 1);
        assertEquals("暂无数据\n", texts(row(list, 0)));
    }

    @Test
    public void recreatedScreenKeepsItsTabAndClosesTheCancelDialog() {
        login();
        // The controller is kept so that this same activity can be recreated while the dialog is
        // open.
        ActivityController<MyOrderActivity> c = Robolectric.buildActivity(MyOrderActivity.class,
                new Intent(context, MyOrderActivity.class).putExtra("index", 1)).setup().visible();
        RecyclerView list = page(c.get().findViewById(R.id.vp_myOrder), R.id.rv_orderList);
        rows(list, 3);
        row(list, 2).findViewById(R.id.tv_cancleOrder_list).performClick();
        // Waits until the cancel dialog, with its confirm button, is showing before recreating.
        dialogView(R.id.cancleOrder_sure);
        c.recreate();
        FragmentManager fm = c.get().getSupportFragmentManager();
        settle();
        // After recreation, no fragment tagged CancleOrder is left, so the dialog was not
        // restored.
        assertNull(fm.findFragmentByTag("CancleOrder"));
        // The unpaid page is restored under the tag FragmentPagerAdapter gives position 1.
        RecyclerView unpaid = fm.findFragmentByTag("android:switcher:" + R.id.vp_myOrder + ":1").getView()
                .findViewById(R.id.rv_orderList);
        rows(unpaid, 3);
        assertEquals("订单号：YB202405010101\n待支付\n", texts(row(unpaid, 0)));
    }

    @Test
    public void payOpensPaymentWithNumberAndAmount() {
        RecyclerView list = open(1, 3);
        row(list, 2).findViewById(R.id.tv_payOrder_list).performClick();
        Intent pay = started(screen, PayActivity.class);
        assertEquals("YB202405010101", pay.getStringExtra("orderSn"));
        // The amount is passed as a string with two decimals.
        assertEquals("199.00", pay.getStringExtra("money"));
    }

    @Test
    public void receiptConfirmedCompletesTheOrder() {
        RecyclerView list = open(3, 3);
        row(list, 2).findViewById(R.id.tv_confirmReceipt_list).performClick();
        inDialog(R.id.confirmReceipt_sure);
        awaitToast("确认收货成功");
        // These asserts show that status 4 marks a completed order.
        assertEquals(4, order(103).get("status"));
        // Order 103 leaves the shipped tab, which then shows only the 暂无数据 row.
        rows(list, 1);
        assertTrue(click(screen.getWindow().getDecorView(), "已完成"));
        RecyclerView done = page(screen.findViewById(R.id.vp_myOrder), R.id.rv_orderList);
        // Six rows are two orders: the seeded completed one and order 103.
        rows(done, 6);
    }

    @Test
    public void closedOrderIsDeletedFromItsDetail() {
        login();
        // Order 106 is a closed order, and its detail shows 交易关闭.
        OrderDetailActivity detail = start(new Intent(context, OrderDetailActivity.class).putExtra("oid", 106));
        TextView status = detail.findViewById(R.id.tv_orderDetail_payStatus);
        await(() -> "交易关闭".equals(status.getText().toString()));
        detail.findViewById(R.id.tv_Delete_detail).performClick();
        inDialog(R.id.deleteOrder_sure);
        awaitToast("删除成功");
        assertTrue(detail.isFinishing());
        // The order row is removed from the backend, not only hidden.
        assertNull(order(106));
    }
}
