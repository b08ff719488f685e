/*
 * Robolectric tests cover the favourites, footprints, coupon and shopping-ticket screens against
 * the backend fake. The two ticket screens share one layout: a ViewPager with the id vp_myTicket
 * whose pages each hold a list with the id rv_myTicket. tab() switches tabs by title and returns
 * the current page's list. recreatedSecondTab() rebuilds a screen the way the system does and
 * looks up its restored second page. stamp() reads which status drawable a ticket row shows.
 */
package com.dranonex.yubei.mineorders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dranonex.yubei.R;
import com.dranonex.yubei.activity.mall.MallGoodsDetailActivity;
import com.dranonex.yubei.activity.mine.MyCollectionActivity;
import com.dranonex.yubei.activity.mine.MyFooterActivity;
import com.dranonex.yubei.activity.mine.MyShoppingTicketActivity;
import com.dranonex.yubei.activity.mine.MyTicketActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Favourites, footprints, coupons and shopping tickets. */
public class ListsTest extends MineOrdersTestBase {

    /**
     * A null title stays on the tab the screen opened on. Otherwise the tab is clicked by its text
     * anywhere in the window. The method returns the list of the page now current, once it holds
     * the given number of rows.
     */
    private RecyclerView tab(Activity screen, String title, int rows) {
        if (title != null) {
            assertTrue(click(screen.getWindow().getDecorView(), title));
        }
        // page() reads the list of the ViewPager's current item, which works for both ticket
        // screens because they share these view ids.
        RecyclerView list = page((ViewPager) screen.findViewById(R.id.vp_myTicket), R.id.rv_myTicket);
        rows(list, rows);
        return list;
    }

    /** Recreates the screen, as the system does, and waits for rows rows on its second tab. */
    private RecyclerView recreatedSecondTab(Class<? extends FragmentActivity> type, Intent intent, int rows) {
        // recreate() destroys the activity and builds a new one from its saved state, so the
        // fragments found afterwards are the restored ones.
        FragmentActivity screen = Robolectric.buildActivity(type, intent).setup().visible().recreate().get();
        // FragmentPagerAdapter tags each page "android:switcher:" + pager id + ":" + position, and
        // position 1 is the second tab.
        RecyclerView list = screen.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.vp_myTicket + ":1").getView().findViewById(R.id.rv_myTicket);
        rows(list, rows);
        return list;
    }

    private int stamp(RecyclerView list, int position) {
        ImageView img = row(list, position).findViewById(R.id.img_myTicket_status);
        // Comparing the resource the drawable was created from lets the tests match
        // R.drawable.used or R.drawable.expired directly.
        return shadowOf(img.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void favouriteOpensItsGoodsAndIsRemoved() {
        login();
        MyCollectionActivity screen = start(MyCollectionActivity.class);
        RecyclerView list = screen.findViewById(R.id.rv_myCollection);
        rows(list, 1);
        // The one seeded favourite is shown with its name, two prices and a 取消收藏 button.
        assertEquals("小米蓝牙耳机\n¥199.00\n¥299.00\n取消收藏\n", texts(row(list, 0)));
        row(list, 0).performClick();
        // Tapping the row opens the goods detail with goods id 4.
        assertEquals(4, started(screen, MallGoodsDetailActivity.class).getIntExtra("id", 0));

        assertTrue(click(row(list, 0), "取消收藏"));
        inDialog(R.id.tv_dialog_sure);
        awaitToast("已取消收藏");
        // An emptied list shows a single 暂无数据 row rather than no rows, so the test waits for that
        // text on row 0.
        awaitRow(list, 0, "暂无数据\n");
        assertTrue(backend.table("collections").isEmpty());
    }

    @Test
    public void footprintsAreListedAndCleared() {
        login();
        MyFooterActivity screen = start(MyFooterActivity.class);
        RecyclerView list = screen.findViewById(R.id.rv_myFooter);
        rows(list, 2);
        assertEquals("小米蓝牙耳机\n¥199.00\n¥299.00\n", texts(row(list, 0)));
        assertEquals("纯棉圆领T恤\n¥59.00\n¥99.00\n", texts(row(list, 1)));
        // Clearing is started from the 清空 entry in the title bar, then confirmed in the dialog.
        assertTrue(click(screen.findViewById(R.id.tb_myFooter), "清空"));
        inDialog(R.id.tv_dialog_sure);
        awaitToast("足迹已清空");
        awaitRow(list, 0, "暂无数据\n");
        assertTrue(backend.table("footprints").isEmpty());
    }

    @Test
    public void couponsShowByTab() {
        login();
        // With bigtype 1 the ticket screen is expected to show the 我的优惠券 title.
        MyTicketActivity screen = start(new Intent(context, MyTicketActivity.class).putExtra("bigtype", 1));
        assertTrue(texts(screen.findViewById(R.id.tb_myTicket)).contains("我的优惠券"));
        RecyclerView unused = tab(screen, null, 2);
        // An unused coupon row shows its amount, its threshold (or 无使用门槛), its name and its
        // validity range.
        assertEquals("￥10.00\n满100.00可用\n全场通用\n有效期：2024-05-01-2030-12-31\n", texts(row(unused, 0)));
        assertEquals("￥5.00\n无使用门槛\n新人专享\n有效期：2024-05-01-2030-12-31\n", texts(row(unused, 1)));
        RecyclerView old = tab(screen, "已使用/过期", 2);
        // The second tab holds both expired and used coupons, each told apart only by its stamp.
        assertEquals(R.drawable.expired, stamp(old, 0));
        assertEquals(R.drawable.used, stamp(old, 1));
    }

    @Test
    public void shoppingTicketsShowByTab() {
        login();
        MyShoppingTicketActivity screen = start(MyShoppingTicketActivity.class);
        assertTrue(texts(screen.findViewById(R.id.tb_myTicket)).contains("我的购物券"));
        RecyclerView unused = tab(screen, null, 2);
        assertEquals("￥50.00\n限会员专区使用\n会员专区购物券\n有效期：2030-12-31\n", texts(row(unused, 0)));
        assertEquals("￥20.00\n无使用门槛\n通用购物券\n有效期：2030-12-31\n", texts(row(unused, 1)));
        // The 已使用 tab shows the time of use in place of the expiry date.
        RecyclerView used = tab(screen, "已使用", 1);
        assertEquals("￥30.00\n无使用门槛\n通用购物券\n使用时间：2024-04-28 11:00:00\n", texts(row(used, 0)));
        assertEquals(R.drawable.used, stamp(used, 0));
    }

    @Test
    public void recreatedTicketScreensKeepTheirTabs() {
        login();
        // Neither screen is switched to its second tab before recreation. The restored page at
        // position 1 is still expected to load its rows and stamps.
        RecyclerView old = recreatedSecondTab(MyTicketActivity.class,
                new Intent(context, MyTicketActivity.class).putExtra("bigtype", 1), 2);
        assertEquals(R.drawable.expired, stamp(old, 0));
        RecyclerView used = recreatedSecondTab(MyShoppingTicketActivity.class,
                new Intent(context, MyShoppingTicketActivity.class), 1);
        assertEquals(R.drawable.used, stamp(used, 0));
    }
}
