/*
 * Checks the hot, group, bargain and spike screens: each list must open its detail screen with the
 * right extras, and each detail screen must start the right confirm screen. firstItemOpens waits
 * for a list to show a known title and clicks the first row. buy opens a detail screen, waits for
 * the sales line, taps a button and returns the started intent. A returned intent's type extra
 * tells the promotion kinds apart: 4 hot, 3 group, 2 bargain. Spike orders are checked in the
 * orders table instead.
 */
package com.dranonex.yubei.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dranonex.yubei.R;
import com.dranonex.yubei.activity.mall.BargainGoodsDetailActivity;
import com.dranonex.yubei.activity.mall.BargainListActivity;
import com.dranonex.yubei.activity.mall.ConfirmActivityOrderActivity;
import com.dranonex.yubei.activity.mall.ConfirmOrderActivity;
import com.dranonex.yubei.activity.mall.ConfirmSpikeOrderActivity;
import com.dranonex.yubei.activity.mall.GroupGoodsDetailActivity;
import com.dranonex.yubei.activity.mall.GroupListActivity;
import com.dranonex.yubei.activity.mall.GroupSucceedActivity;
import com.dranonex.yubei.activity.mall.HotGoodsDetailActivity;
import com.dranonex.yubei.activity.mall.HotListActivity;
import com.dranonex.yubei.activity.mall.SpikeGoodsDetailActivity;
import com.dranonex.yubei.activity.mall.SpikeListActivity;
import com.dranonex.yubei.fragment.mall.Fg_SpikeNotice;
import com.dranonex.yubei.fragment.mall.Fg_Spiking;

import org.junit.Test;

import java.util.Map;

/** Hot, group, bargain and spike lists, their detail screens and buying, the group result. */
public class PromotionTest extends MallTest {

    /**
     * The product id travels under different keys, product_id or pid, depending on the screen, so
     * the key is passed in.
     */
    private void firstItemOpens(android.app.Activity list, int rv, String title, Class<? extends android.app.Activity> detail,
                                String productKey, int productId, int id) {
        await(() -> all(list.findViewById(rv)).contains(title));
        ((RecyclerView) list.findViewById(rv)).getChildAt(0).performClick();
        Intent i = started(list, detail);
        assertEquals(productId, i.getIntExtra(productKey, 0));
        assertEquals(id, i.getIntExtra("id", 0));
    }

    /** Opens the detail screen with the extras of its list and taps its buy button once loaded. */
    private Intent buy(Class<? extends android.app.Activity> type, Intent extras, String button,
                       Class<? extends android.app.Activity> next) {
        login();
        android.app.Activity d = start(type, extras);
        awaitText(d, "销量");
        tap(d, button);
        // The confirm screen may start only after a backend reply, so the test waits before
        // reading it.
        await(() -> shadowOf(d).peekNextStartedActivity() != null);
        return started(d, next);
    }

    @Test
    public void hotListOpensHotGoods() {
        firstItemOpens(start(HotListActivity.class, new Intent()), R.id.rv_hotList, "联想轻薄笔记本电脑",
                HotGoodsDetailActivity.class, "product_id", 3, 8);
    }

    @Test
    public void hotGoodsAreBoughtOnTheActivityConfirmScreen() {
        Intent i = buy(HotGoodsDetailActivity.class, new Intent().putExtra("product_id", 3).putExtra("id", 8),
                "立即购买", ConfirmActivityOrderActivity.class);
        assertEquals(4, i.getIntExtra("type", 0));
        assertEquals(8, i.getIntExtra("id", 0));
        assertTrue(i.getStringExtra("data").contains("联想轻薄笔记本电脑"));
    }

    @Test
    public void groupListOpensGroupGoods() {
        firstItemOpens(start(GroupListActivity.class, new Intent()), R.id.rv_groupList, "纯棉圆领T恤",
                GroupGoodsDetailActivity.class, "pid", 5, 6);
    }

    @Test
    public void groupIsStartedWithAnEmptyOrderIdOrBoughtAlone() {
        Intent list = new Intent().putExtra("pid", 5).putExtra("id", 6);
        Intent group = buy(GroupGoodsDetailActivity.class, list, "发起拼团", ConfirmActivityOrderActivity.class);
        assertEquals(3, group.getIntExtra("type", 0));
        // An empty order_id starts a new group instead of joining an existing one.
        assertEquals("", group.getStringExtra("order_id"));
        assertEquals(2, group.getIntExtra("group_type", 0));
        Intent alone = buy(GroupGoodsDetailActivity.class, list, "单独购买", ConfirmOrderActivity.class);
        assertEquals(5, alone.getIntExtra("product_id", 0));
        // Buying alone leaves the promotion and goes to the ordinary confirm screen with spec
        // "51".
        assertEquals("51", alone.getStringExtra("attr_id"));
        assertEquals(1, alone.getIntExtra("num", 0));
    }

    @Test
    public void bargainListOpensBargainGoods() {
        firstItemOpens(start(BargainListActivity.class, new Intent()), R.id.rv_bargainList, "苏泊尔不粘炒锅",
                BargainGoodsDetailActivity.class, "product_id", 9, 4);
    }

    @Test
    public void bargainGoodsAreBoughtOnTheActivityConfirmScreen() {
        Intent i = buy(BargainGoodsDetailActivity.class, new Intent().putExtra("product_id", 9).putExtra("id", 4),
                "立即购买", ConfirmActivityOrderActivity.class);
        assertEquals(2, i.getIntExtra("type", 0));
        assertEquals(4, i.getIntExtra("id", 0));
    }

    /**
     * Each spike tab is a fragment with its own list; the one of the given class is picked. If it
     * is missing, the test fails with that class's name.
     */
    private static View page(SpikeListActivity a, Class<? extends Fragment> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView().findViewById(R.id.rv_spike);
            }
        }
        throw new AssertionError(type.getSimpleName());
    }

    @Test
    public void spikeListShowsRunningAndComingSpikes() {
        login();
        SpikeListActivity a = start(SpikeListActivity.class, new Intent());
        // Both tabs load separately, so the wait covers both lists.
        await(() -> all(page(a, Fg_Spiking.class)).contains("耳机限时抢")
                && all(page(a, Fg_SpikeNotice.class)).contains("明日秒杀"));
        String running = all(page(a, Fg_Spiking.class));
        // The running spike shows a countdown of 04 or 05 hours, and its list does not include the
        // coming spike.
        assertTrue(running, running.contains("整点秒杀") && running.contains("到手价￥1599.00") && running.contains("已抢30件")
                && running.matches("(?s).*0[45]:[0-9]{2}:[0-9]{2}.*") && !running.contains("明日秒杀"));
        assertTrue(all(page(a, Fg_SpikeNotice.class)).contains("预计时间："));
        ((RecyclerView) page(a, Fg_Spiking.class)).getChildAt(0).performClick();
        assertEquals(1, started(a, SpikeGoodsDetailActivity.class).getIntExtra("type", 0));
        ((RecyclerView) page(a, Fg_SpikeNotice.class)).getChildAt(0).performClick();
        Intent notice = started(a, SpikeGoodsDetailActivity.class);
        assertEquals(2, notice.getIntExtra("type", 0));
        assertEquals(3, notice.getIntExtra("id", 0));
    }

    @Test
    public void runningSpikeIsOrderedComingSpikeIsNot() {
        Intent i = buy(SpikeGoodsDetailActivity.class, new Intent().putExtra("id", 1).putExtra("product_id", 2).putExtra("type", 1),
                "立即购买", ConfirmSpikeOrderActivity.class);
        Map<String, Object> order = backend.row("orders", i.getIntExtra("oid", 0));
        assertEquals(2, order.get("type"));
        assertEquals("1599.00", order.get("pay_price"));
        // Ordering a running spike saves a type 2 order at the spike price and raises the sales
        // count to 31, up from the 已抢30件 shown in the list.
        assertEquals(31, backend.row("promotion_goods", 1).get("sales_volume"));
        // Favourites and footprints open a spike without "type": the start time decides.
        buy(SpikeGoodsDetailActivity.class, new Intent().putExtra("id", 2).putExtra("product_id", 4),
                "立即购买", ConfirmSpikeOrderActivity.class);
        assertEquals(81, backend.row("promotion_goods", 2).get("sales_volume"));
        // The coming spike's button reads 活动尚未开始. Tapping it must start nothing, even after
        // pending work settles.
        SpikeGoodsDetailActivity coming = start(SpikeGoodsDetailActivity.class,
                new Intent().putExtra("id", 3).putExtra("product_id", 7).putExtra("type", 2));
        awaitText(coming, "自然堂保湿面霜");
        tap(coming, "活动尚未开始");
        settle();
        assertNull(shadowOf(coming).getNextStartedActivity());
    }

    @Test
    public void groupResultInvitesFriends() {
        login();
        // Status 2 with the order details shows the success page, including the consignee and
        // amount.
        GroupSucceedActivity a = start(GroupSucceedActivity.class, new Intent().putExtra("status", 2).putExtra("oid", 101)
                .putExtra("pay_money", "39.00").putExtra("address", "长安街1号").putExtra("consignee", "张三").putExtra("mobile", "13800000001"));
        String s = shown(a);
        assertTrue(s, s.contains("拼团成功") && s.contains("收货人：张三") && s.contains("￥39.00"));
        tap(a, "邀请好友拼团");
        await(() -> a.getSupportFragmentManager().findFragmentByTag("GroupShareDialog") != null);
        // The share dialog is added before its view exists; idling the main looper creates the
        // view so its text can be read.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment d = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("GroupShareDialog");
        assertTrue(texts(d.getView()).contains("微信朋友圈"));
    }
}
