/*
 * Drives the cart screen against the seeded backend. Every test calls open to log in, start
 * ShopCarActivity and wait for the row count. It then taps rows, the select-all box, a quantity
 * button, a delete icon or the checkout button, and checks the total, toasts, the backend cart
 * rows or the next started intent. open sets the cart and list fields that tapRow and total read,
 * so it must run first.
 */
package com.dranonex.yubei.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranonex.yubei.R;
import com.dranonex.yubei.activity.mall.ConfirmShopcartOrderActivity;
import com.dranonex.yubei.activity.mall.ShopCarActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.Map;

/** Cart: browse, select and total, change a quantity, delete a row, check out. */
public class CartTest extends OrderTestBase {
    private ShopCarActivity cart;
    private RecyclerView list;

    /** Opens the cart of seeded user 1: T恤 ×2 (59.00), 坚果 ×1 (68.00), 耳机 ×1 (199.00). */
    private void open(int rows) {
        login();
        cart = start(ShopCarActivity.class, new Intent(context, ShopCarActivity.class));
        list = cart.findViewById(R.id.rv_shopcar);
        // The rows arrive after the screen starts, so reaching the expected count is how the test
        // knows the first page is in.
        await(() -> list.getAdapter().getItemCount() == rows);
    }

    private void tapRow(int position) {
        row(list, position, R.id.item_shopcar).performClick();
    }

    private String total() {
        return ((TextView) cart.findViewById(R.id.tv_shopcar_amount)).getText().toString();
    }

    @Test
    public void browsesTheCartPageByPage() {
        // 62 extra rows for user 1 plus the 3 seeded ones make 65, which the screen shows in pages
        // of 30, 30 and 5.
        for (int i = 0; i < 62; i++) {
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("id", backend.nextId("cart"));
            r.put("user_id", 1);
            r.put("product_id", 11);
            r.put("attr_id", 111);
            r.put("number", 1);
            backend.table("cart").add(r);
        }
        open(30);
        assertTrue(texts(row(list, 0, R.id.item_shopcar)).contains("纯棉圆领T恤\n白色 M\n￥59.00"));
        // Scrolling far past the end asks for the next page: 30 rows grow to 60, then the last 5
        // give 65.
        list.scrollBy(0, 100000);
        await(() -> list.getAdapter().getItemCount() == 60);
        list.scrollBy(0, 100000);
        await(() -> list.getAdapter().getItemCount() == 65);
    }

    @Test
    public void selectedRowsMakeTheTotal() {
        open(3);
        // Tapping a row selects it: T恤 59.00 × 2 gives 118.00.
        tapRow(0);
        assertEquals("￥118.00", total());
        CheckBox all = cart.findViewById(R.id.checkbox_shopcar);
        // Select-all adds 坚果 and 耳机: 118 + 68 + 199 = 385.00.
        all.performClick();
        assertEquals("￥385.00", total());
        assertEquals("取消全选", all.getText().toString());
        // Unselecting one row takes its 118.00 off (385 − 118 = 267.00), unchecks select-all and
        // restores its label.
        tapRow(0);
        assertEquals("￥267.00", total());
        assertFalse(all.isChecked());
        assertEquals("全选", all.getText().toString());
    }

    @Test
    public void changedQuantityIsSavedAndCounted() {
        open(3);
        tapRow(1);
        row(list, 1, R.id.tv_numberPicker_add).performClick();
        // The + tap is saved to cart row 2, the 坚果 row, before the total is read: 68.00 × 2 =
        // 136.00.
        await(() -> Integer.valueOf(2).equals(backend.row("cart", 2).get("number")));
        assertEquals("￥136.00", total());
    }

    @Test
    public void deletedRowLeavesCartAndTotal() {
        open(3);
        ((CheckBox) cart.findViewById(R.id.checkbox_shopcar)).performClick();
        row(list, 0, R.id.img_del_item_shopcar).performClick();
        assertTrue(click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        await(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertNull(backend.row("cart", 1));
        // Both remaining rows were selected before, yet the total is 0.00 and select-all is off,
        // so a deletion clears the whole selection.
        assertEquals("￥0.00", total());
        assertFalse(((CheckBox) cart.findViewById(R.id.checkbox_shopcar)).isChecked());
    }

    @Test
    public void checkoutOpensConfirmWithSelectedRows() throws Exception {
        open(3);
        tapRow(0);
        tapRow(2);
        cart.findViewById(R.id.tv_shopcar_jiesuan).performClick();
        await(cart::isFinishing);
        Intent confirm = next(cart);
        assertEquals(ConfirmShopcartOrderActivity.class.getName(), confirm.getComponent().getClassName());
        // Rows 0 and 2 are cart ids 1 and 3, joined by a comma; their sum is 118.00 + 199.00 =
        // 317.00.
        assertEquals("1,3", confirm.getStringExtra("cart_id"));
        JSONObject data = new JSONObject(confirm.getStringExtra("data"));
        assertEquals("317.00", data.getString("pay_money"));
        assertEquals(2, data.getJSONArray("product").length());
    }

    @Test
    public void checkoutWithNothingSelectedIsRefused() {
        open(3);
        cart.findViewById(R.id.tv_shopcar_jiesuan).performClick();
        assertEquals("请选中要下单的商品", ShadowToast.getTextOfLatestToast());
        // With no row selected the screen only shows the toast and starts nothing.
        assertNull(next(cart));
    }
}
