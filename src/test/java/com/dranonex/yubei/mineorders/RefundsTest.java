/*
 * Robolectric tests cover the refund and shipment flows that start from an order detail or from
 * the refund list, against the backend fake. detail() logs in and opens an order's detail.
 * refund1() logs in and builds the intent for seeded refund 1, and refundDetail() starts that
 * screen and waits until its data has loaded. After each action, the tests check the intents that
 * were started and the refund and order rows the backend now holds.
 */
package com.dranonex.yubei.mineorders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranonex.yubei.R;
import com.dranonex.yubei.activity.mine.ApplyRefundActivity;
import com.dranonex.yubei.activity.mine.ApplyRefundSucceedActivity;
import com.dranonex.yubei.activity.mine.LogistActivity;
import com.dranonex.yubei.activity.mine.OrderDetailActivity;
import com.dranonex.yubei.activity.mine.RefundDetailActivity;
import com.dranonex.yubei.activity.mine.RefundListActivity;
import com.dranonex.yubei.activity.mine.WriteExpressInfoActivity;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

/** Refunds and shipments: apply, list, detail and cancel, return shipment, tracking. */
public class RefundsTest extends MineOrdersTestBase {

    private OrderDetailActivity detail(int oid) {
        login();
        return start(new Intent(context, OrderDetailActivity.class).putExtra("oid", oid));
    }

    /** The detail of seeded refund 1 (a pending return of order 105), once it has loaded. */
    private RefundDetailActivity refundDetail(Intent intent) {
        // The screen fills in after it starts. Waiting for the deal type lets callers read any
        // field once this method returns.
        RefundDetailActivity d = start(intent);
        TextView deal = d.findViewById(R.id.tv_refundDetail_dealType);
        await(() -> "退货退款".equals(deal.getText().toString()));
        return d;
    }

    private Intent refund1() {
        login();
        // Logging in while the intent is built means a second refundDetail(refund1()) also runs
        // logged in.
        return new Intent(context, RefundDetailActivity.class).putExtra("id", 1);
    }

    @Test
    public void refundOfAnItemIsAppliedForWithAPhoto() throws Exception {
        OrderDetailActivity detail = detail(104);
        LinearLayout goods = detail.findViewById(R.id.ll_orderDetail_goods);
        // Order 104 has one goods line, and its 申请退款 button is clicked by text.
        await(() -> goods.getChildCount() == 1);
        assertTrue(click(goods, "申请退款"));
        Intent intent = started(detail, ApplyRefundActivity.class);
        // The refund form gets the order number of the item and its amount as strings.
        assertEquals("YB20240504010401", intent.getStringExtra("order_son_no"));
        assertEquals("118.00", intent.getStringExtra("amount"));

        ApplyRefundActivity apply = start(intent);
        apply.findViewById(R.id.tv_applyRefund_dealType).performClick();
        // pick(1) sets the first wheel to position 1. The test expects that choice to be stored as
        // refund type 2, and the same position on the reason wheel as 物品损坏.
        pick(1);
        apply.findViewById(R.id.tv_applyRefund_reasonType).performClick();
        pick(1);
        type(apply, R.id.et_applyRefund_amount, "100");
        type(apply, R.id.et_applyRefund_remark, "左耳无声");
        shadowOf((Application) context).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        RecyclerView pictures = apply.findViewById(R.id.rv_applyRefund);
        row(pictures, 0).performClick();
        // Tapping the first cell of the picture list started an activity for a result. Its intent
        // is needed to hand the photo back.
        Intent picker = shadowOf(apply).getNextStartedActivityForResult().intent;
        File photo = new File(context.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A few bytes in a file named photo.png are enough for the upload in this test.
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        // RESULT_OK with the file's Uri as data returns the photo the way a picker would.
        shadowOf(apply).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The picture list grows from one row to two once the photo is added.
        rows(pictures, 2);
        apply.findViewById(R.id.tv_applyRefund_submit).performClick();

        // Submitting is asynchronous, so the test waits for the form to finish before reading the
        // backend.
        await(apply::isFinishing);
        started(apply, ApplyRefundSucceedActivity.class);
        // The new refund gets id 2, after the seeded one.
        Map<String, Object> refund = backend.row("refunds", 2);
        assertEquals(2, refund.get("type"));
        assertEquals("物品损坏", refund.get("reason"));
        // The typed amount "100" is stored as "100.00".
        assertEquals("100.00", refund.get("money"));
        assertEquals("左耳无声", refund.get("explain"));
        // The photo is stored as the path the fake upload returns.
        assertEquals("/img/upload_1.png", refund.get("photo"));
        // After the application, order 104 is expected at status 5.
        assertEquals(5, backend.row("orders", 104).get("status"));
    }

    @Test
    public void refundListOpensTheRefund() {
        login();
        RefundListActivity screen = start(RefundListActivity.class);
        RecyclerView list = screen.findViewById(R.id.rv_refundList);
        rows(list, 1);
        View row = row(list, 0);
        // The row shows the order number, the goods and the footer with 查看详情.
        assertEquals("YB202405050105\n小米蓝牙耳机\n白色\n¥199.00\n×1\n共1个商品 实付：\n¥199.00\n查看详情\n", texts(row));
        assertTrue(click(row, "查看详情"));
        // 查看详情 passes the refund id, 1, as an int extra.
        assertEquals(1, started(screen, RefundDetailActivity.class).getIntExtra("id", 0));
    }

    @Test
    public void pendingRefundIsShownAndCancelled() {
        RefundDetailActivity d = refundDetail(refund1());
        String shown = texts(d.getWindow().getDecorView());
        assertTrue(shown, shown.startsWith("退款申请\n"));
        // A pending return shows the return address, a 填写物流信息 entry and a 取消申请 button.
        assertTrue(shown, shown.contains("等待商家处理\n处理方式\n退货退款\n退款原因\n物品损坏\n退款金额\n199.00\n"
                + "退款说明\n耳机左耳无声音\n退货地址\n售后仓\n0571-88880000\n浙江省杭州市西湖区文三路100号 售后部\n"
                + "填写物流信息 >\n取消申请\n"));
        d.findViewById(R.id.tv_refundDetail_cancleApply).performClick();
        inDialog(R.id.tv_dialog_sure);
        awaitToast("已取消退款申请");
        assertTrue(d.isFinishing());
        // Cancelling sets the refund's status to 0 and puts order 105 back to status 4.
        assertEquals(0, backend.row("refunds", 1).get("status"));
        assertEquals(4, backend.row("orders", 105).get("status"));
    }

    @Test
    public void returnShipmentIsEnteredWithATypedCourier() {
        RefundDetailActivity d = refundDetail(refund1());
        d.findViewById(R.id.tv_write_express_info).performClick();
        Intent intent = started(d, WriteExpressInfoActivity.class);
        // The refund id reaches this form as the string "1".
        assertEquals("1", intent.getStringExtra("id"));
        WriteExpressInfoActivity write = start(intent);
        type(write, R.id.edit_express_name, "顺丰速运");
        type(write, R.id.edit_express_sn, "SF20240601");
        write.findViewById(R.id.tv_submit).performClick();
        awaitToast("物流信息已提交");
        assertTrue(write.isFinishing());
        Map<String, Object> refund = backend.row("refunds", 1);
        assertEquals("顺丰速运", refund.get("express_name"));
        assertEquals("SF20240601", refund.get("express_sn"));

        // A fresh detail screen reads the saved shipment back from the backend.
        RefundDetailActivity again = refundDetail(refund1());
        TextView sn = again.findViewById(R.id.tv_express_sn);
        await(() -> "SF20240601".equals(sn.getText().toString()));
        // Once a shipment is saved, the detail shows the shipment block and hides the entry for
        // writing one.
        assertEquals(View.VISIBLE, again.findViewById(R.id.ll_express_info).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.tv_write_express_info).getVisibility());
    }

    @Test
    public void shipmentIsTrackedStepByStep() {
        OrderDetailActivity detail = detail(103);
        LinearLayout shipments = detail.findViewById(R.id.ll_orderDetail_logist);
        // Order 103 has one shipment row, and tapping it opens tracking.
        await(() -> shipments.getChildCount() == 1);
        shipments.getChildAt(0).performClick();
        Intent intent = started(detail, LogistActivity.class);
        // Tracking is keyed by the item's order number, not by the order id.
        assertEquals("YB20240503010301", intent.getStringExtra("ordersn"));
        LogistActivity track = start(intent);
        RecyclerView steps = track.findViewById(R.id.rv_logist);
        rows(steps, 2);
        assertEquals("顺丰速运", ((TextView) track.findViewById(R.id.tv_logistCompany)).getText().toString());
        assertEquals("SF1234567890", ((TextView) track.findViewById(R.id.tv_logistSn)).getText().toString());
        // Row 0 is the step the screen shows first, with its text and time.
        assertEquals("【北京】快件已从北京转运中心发出\n2024-05-03 09:12:00\n", texts(row(steps, 0)));
    }
}
