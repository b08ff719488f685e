/*
 * Checks the mall tab of the main screen and the screens its grids, banners, rows and search lead
 * to. Each test starts from mall, which logs in and waits for the last promotion row to appear.
 * Rows are laid out with all before they are read or clicked, and started or next checks which
 * screen a click asked for and with which extras. The expected ids and texts come from the test
 * backend's goods data.
 */
package com.dranonex.yubei.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranonex.yubei.MainActivity;
import com.dranonex.yubei.R;
import com.dranonex.yubei.activity.mall.BargainListActivity;
import com.dranonex.yubei.activity.mall.CardTicketGoodsDetailActivity;
import com.dranonex.yubei.activity.mall.DigitalHomeActivity;
import com.dranonex.yubei.activity.mall.GoodsAreaActivity;
import com.dranonex.yubei.activity.mall.GroupListActivity;
import com.dranonex.yubei.activity.mall.HotListActivity;
import com.dranonex.yubei.activity.mall.MallGoodsDetailActivity;
import com.dranonex.yubei.activity.mall.MoreGoodsActivity;
import com.dranonex.yubei.activity.mall.SearchActivity;
import com.dranonex.yubei.activity.mall.ShopCarActivity;
import com.dranonex.yubei.activity.mall.SpikeGoodsDetailActivity;
import com.dranonex.yubei.activity.mall.SpikeListActivity;
import com.dranonex.yubei.activity.other.AdActivity;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;

/** The mall tab and the screens it leads to. */
public class MallHomeTest extends MallTest {

    /**
     * Item clicks are sent with a null view, so only the position and the adapter's id reach the
     * listener.
     */
    private static void tapItem(MainActivity a, int grid, int position) {
        GridView g = a.findViewById(grid);
        g.performItemClick(null, position, g.getAdapter().getItemId(position));
    }

    @Test
    public void mallHomeShowsBannerCategoriesPromotionsAndSuggestions() {
        MainActivity a = mall();
        String s = shown(a);
        // At first only part of the category grid is shown; 家居日用 stays hidden until the fifth
        // item, position 4, is tapped.
        assertTrue(s, s.contains("数码家电") && s.contains("全部分类") && !s.contains("家居日用"));
        assertTrue(s, s.contains("华为 Mate 智能手机") && s.contains("3599.00元"));
        assertTrue(s, s.contains("限时秒杀") && s.contains("砍价专区") && s.contains("爆款专区") && s.contains("拼团专区"));
        assertEquals(2, ((RecyclerView) a.findViewById(R.id.rv_ms)).getAdapter().getItemCount());
        assertTrue(all(a.findViewById(R.id.rv_zx)).contains("￥5299.00"));
        tapItem(a, R.id.gride_Type, 4);
        await(() -> shown(a).contains("家居日用"));
    }

    @Test
    public void itemsOfTheMallHomeOpenTheirDetail() {
        MainActivity a = mall();
        tapItem(a, R.id.gride_suggest, 0);
        // Suggestions open different detail screens by goods kind: position 0 opens plain goods 1,
        // and position 5 opens card goods 10.
        assertEquals(1, started(a, MallGoodsDetailActivity.class).getIntExtra("id", 0));
        tapItem(a, R.id.gride_suggest, 5);
        assertEquals(10, started(a, CardTicketGoodsDetailActivity.class).getIntExtra("id", 0));
        clickBanner(a.findViewById(R.id.banner_mall), 0);
        assertEquals(1, started(a, MallGoodsDetailActivity.class).getIntExtra("id", 0));
        clickBanner(a.findViewById(R.id.banner_mall), 2);
        // Banner 2 links to a page instead of goods, so an ad screen opens with its title.
        assertEquals("会员权益", started(a, AdActivity.class).getStringExtra("title"));
        RecyclerView ms = a.findViewById(R.id.rv_ms);
        // Laying out the spike list creates its rows, so getChildAt(0) has a view to click.
        all(ms);
        ms.getChildAt(0).findViewById(R.id.iv_iocn).performClick();
        Intent spike = started(a, SpikeGoodsDetailActivity.class);
        assertEquals(1, spike.getIntExtra("id", 0));
        assertEquals(2, spike.getIntExtra("product_id", 0));
        // A spike carries the promotion id 1, its product id 2 and type 1, which marks a running
        // spike.
        assertEquals(1, spike.getIntExtra("type", 0));
    }

    @Test
    public void promotionRowsOpenTheirLists() {
        MainActivity a = mall();
        a.findViewById(R.id.ll_ms).performClick();
        started(a, SpikeListActivity.class);
        a.findViewById(R.id.ll_tj).performClick();
        started(a, BargainListActivity.class);
        a.findViewById(R.id.ll_zx).performClick();
        started(a, HotListActivity.class);
        a.findViewById(R.id.ll_sg).performClick();
        started(a, GroupListActivity.class);
    }

    @Test
    public void searchFindsGoodsByNameAndCartOpens() {
        MainActivity a = mall();
        a.findViewById(R.id.rl_mall_search).performClick();
        SearchActivity s = next(a, SearchActivity.class);
        ((EditText) s.findViewById(R.id.et_search)).setText("手机");
        tap(s, "搜索");
        awaitText(s, "小米 14 智能手机");
        String found = all(s.findViewById(R.id.rv_search));
        // The search matches goods names containing 手机, so phones are listed and clothing is not.
        assertTrue(found, found.contains("华为 Mate 智能手机") && !found.contains("T恤"));
        ((RecyclerView) s.findViewById(R.id.rv_search)).getChildAt(0).performClick();
        assertEquals(1, started(s, MallGoodsDetailActivity.class).getIntExtra("id", 0));
        a.findViewById(R.id.iv_contact).performClick();
        started(a, ShopCarActivity.class);
    }

    @Test
    public void categoryPageShowsGoodsOfEachSubCategory() {
        MainActivity a = mall();
        tapItem(a, R.id.gride_Type, 0);
        DigitalHomeActivity d = next(a, DigitalHomeActivity.class);
        awaitText(d, "华为 Mate 智能手机");
        TabLayout tabs = d.findViewById(R.id.tab_goodsArea);
        assertEquals(3, tabs.getTabCount());
        assertEquals("手机", tabs.getTabAt(0).getText().toString());
        tabs.getTabAt(1).select();
        await(() -> all(d.findViewById(R.id.rv_goodsArea)).contains("联想轻薄笔记本电脑"));
        // Selecting tab 1 reloads the list with laptops only, so no Huawei phone remains. The
        // first row then opens goods 3.
        assertFalse(all(d.findViewById(R.id.rv_goodsArea)).contains("华为"));
        ((RecyclerView) d.findViewById(R.id.rv_goodsArea)).getChildAt(0).performClick();
        assertEquals(3, started(d, MallGoodsDetailActivity.class).getIntExtra("id", 0));
    }

    @Test
    public void middleBannerOpensTheGoodsAreaOfItsCategory() {
        MainActivity a = mall();
        clickBanner(a.findViewById(R.id.banner_mall_middleAD), 0);
        GoodsAreaActivity g = next(a, GoodsAreaActivity.class);
        assertTrue(shown(g).contains("数码家电"));
        await(() -> all(g.findViewById(R.id.rv_goodsArea)).contains("联想轻薄笔记本电脑"));
        String s = all(g.findViewById(R.id.rv_goodsArea));
        // Sections are listed per sub-category; the first is 全部.
        assertTrue(s, s.contains("全部") && s.contains("手机") && s.contains("耳机配件"));
        RecyclerView section = ((RecyclerView) g.findViewById(R.id.rv_goodsArea)).getChildAt(0).findViewById(R.id.item_rv);
        // Each section holds its own nested list, so the click goes to the first goods of the
        // first section.
        section.getChildAt(0).performClick();
        assertEquals(1, started(g, MallGoodsDetailActivity.class).getIntExtra("id", 0));
    }

    @Test
    public void moreOfASectionListsThatSubCategory() {
        // Started directly with the category id and name that the middle banner would pass.
        GoodsAreaActivity g = start(GoodsAreaActivity.class, new Intent().putExtra("id", 1).putExtra("name", "数码家电"));
        await(() -> all(g.findViewById(R.id.rv_goodsArea)).contains("耳机配件"));
        ((RecyclerView) g.findViewById(R.id.rv_goodsArea)).getChildAt(1).findViewById(R.id.tv_item_more).performClick();
        MoreGoodsActivity m = next(g, MoreGoodsActivity.class);
        assertTrue(shown(m).contains("手机"));
        await(() -> all(m.findViewById(R.id.rv_moreGoods)).contains("小米 14 智能手机"));
        String s = all(m.findViewById(R.id.rv_moreGoods));
        assertTrue(s, s.contains("华为 Mate 智能手机") && !s.contains("联想"));
    }
}
