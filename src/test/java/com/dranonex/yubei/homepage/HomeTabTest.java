/*
 * Tests the home tab of MainActivity against seeded backend data. home() logs in, opens the tab
 * and waits until the fragment tagged homePageFragment shows the seeded card name, so each test
 * that calls it starts from loaded data. Tests then click banners, grids and cards, and read the
 * next launch through started(), which reads it from the main field that home() sets. Other tests
 * start InformationActivity and UpgradeActivity directly, and PageSwitch records the page of a
 * ChangePageEvent posted on the default EventBus.
 */
package com.dranonex.yubei.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.dranonex.yubei.MainActivity;
import com.dranonex.yubei.R;
import com.dranonex.yubei.activity.homepage.InformationActivity;
import com.dranonex.yubei.activity.homepage.PlanOrderActivity;
import com.dranonex.yubei.activity.homepage.PlanOrderDetailActivity;
import com.dranonex.yubei.activity.homepage.UpgradeActivity;
import com.dranonex.yubei.activity.homepage.ZhihuanActivity;
import com.dranonex.yubei.activity.mall.CardTicketGoodsDetailActivity;
import com.dranonex.yubei.activity.mall.MallGoodsDetailActivity;
import com.dranonex.yubei.activity.mall.SearchActivity;
import com.dranonex.yubei.activity.mine.AddCreditCardActivity;
import com.dranonex.yubei.activity.mine.MyIncomeActivity;
import com.dranonex.yubei.activity.mine.MyOrderActivity;
import com.dranonex.yubei.activity.other.AdActivity;
import com.dranonex.yubei.event.ChangePageEvent;
import com.dranonex.yubei.utils.SpUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/** The home tab, its entries and the notices. */
public class HomeTabTest extends HomeTestBase {
    /**
     * Set only by home(), and started() reads launches from it, so started() must not run before
     * home() in a test.
     */
    private MainActivity main;

    /** The home tab of the main screen as a logged-in user opens it, once its data is shown. */
    private View home() {
        login();
        main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        View tab = main.findViewById(R.id.ll_bottom_HomePage);
        // Waits until the bottom home tab is visible and only then taps it to show the home
        // fragment.
        await(() -> tab.getVisibility() == View.VISIBLE);
        tab.performClick();
        // The fragment and its view are both required, because a tag lookup can succeed before the
        // fragment's view has been created.
        await(() -> main.getSupportFragmentManager().findFragmentByTag("homePageFragment") != null
                && main.getSupportFragmentManager().findFragmentByTag("homePageFragment").getView() != null);
        View root = main.getSupportFragmentManager().findFragmentByTag("homePageFragment").getView();
        // The seeded card name appearing in the text marks that the dashboard data has been bound
        // to the views.
        await(() -> texts(root).contains("建设银行(0001)"));
        return root;
    }

    private Intent started() {
        return next(main);
    }

    @Test
    public void dashboardShowsBannerGoodsCardsAndNotices() throws Exception {
        // Adds three copies of the seeded card with ids 10, 11 and 12 and their own names, giving
        // four cards in all.
        for (int i = 0; i < 3; i++) {
            Map<String, Object> extra = new LinkedHashMap<>(card());
            extra.put("id", 10 + i);
            extra.put("bank_code_name", "工商银行(000" + i + ")");
            backend.table("bank_cards").add(extra);
        }
        View root = home();
        String shown = texts(root);
        assertTrue(shown, shown.contains("·智能还款功能已上线，添加信用卡即可制定还款计划。"));
        assertTrue(shown.contains("·五一期间商城满199元包邮。"));
        assertTrue(shown.contains("未执行计划") && shown.contains("距离还款日"));
        assertEquals(View.VISIBLE, root.findViewById(R.id.banner_home).getVisibility());
        // The hot goods grid must hold six items.
        assertEquals(6, ((GridView) root.findViewById(R.id.gride_homeSuggest)).getAdapter().getCount());
        // The dashboard reply is also cached under homepage_data; this check only confirms that
        // the card list is part of the cached text.
        assertTrue(((String) SpUtils.get(context, "homepage_data", "")).contains("bank_card"));

        ViewGroup cards = root.findViewById(R.id.ll_repaymentList);
        // With four cards the list has four children before expanding and five after, and the
        // expanded list then offers the collapse label.
        assertEquals(4, cards.getChildCount());
        assertTrue(click(cards, "展开全部"));
        assertEquals(5, cards.getChildCount());
        assertTrue(texts(cards).contains("收起全部"));
    }

    @Test
    public void runningPlanCardOpensItsDetail() throws Exception {
        // runningPlan makes a paid plan of 5000 on card 2, so the card row shows the running state
        // and the amount with two decimals.
        int id = runningPlan();
        View root = home();
        assertTrue(texts(root).contains("智能还款中"));
        assertTrue(texts(root).contains("¥ 5000.00"));
        assertTrue(click(root.findViewById(R.id.ll_repaymentList), "详情"));
        Intent i = started();
        assertEquals(PlanOrderDetailActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(id, i.getIntExtra("pid", 0));
    }

    @Test
    public void bannerAndHotGoodsOpenGoodsOrAd() {
        View root = home();
        // The banner's first child is treated as the page container. Each page is clicked and its
        // launch is recorded as short class name, id extra and url extra, with 0 and null where an
        // extra is absent.
        ViewGroup pager = (ViewGroup) ((ViewGroup) root.findViewById(R.id.banner_home)).getChildAt(0);
        Set<String> opened = new HashSet<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            pager.getChildAt(i).performClick();
            Intent in = started();
            opened.add(in.getComponent().getShortClassName() + " " + in.getIntExtra("id", 0)
                    + " " + in.getStringExtra("url"));
        }
        String base = backend.baseUrl();
        assertTrue(opened.toString(), opened.contains(".activity.mall.MallGoodsDetailActivity 1 null"));
        assertTrue(opened.contains(".activity.mall.CardTicketGoodsDetailActivity 10 null"));
        // The ad launch carries the backend base url followed by page/wisdom.html.
        assertTrue(opened.contains(".activity.other.AdActivity 0 " + base + "page/wisdom.html"));

        GridView hot = root.findViewById(R.id.gride_homeSuggest);
        // performItemClick is given a null view. Position 0 opens goods 1, while position 5, the
        // sixth item, only shows a toast.
        hot.performItemClick(null, 0, 0);
        Intent goods = started();
        assertEquals(MallGoodsDetailActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals(1, goods.getIntExtra("id", 0));
        hot.performItemClick(null, 5, 5);
        assertEquals("购物卡购买正在开发中", toast());
    }

    @Test
    public void planGateOpensFormOrAddCardOrVerification() throws Exception {
        View root = home();
        root.findViewById(R.id.ll_zhihuan).performClick();
        // The launch follows an asynchronous step after the tap, so it is waited for rather than
        // read at once.
        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent form = started();
        assertEquals(ZhihuanActivity.class.getName(), form.getComponent().getClassName());
        // The form receives the card list as a JSON string whose first entry is card 2, with num
        // passed as the string 5.
        assertEquals(2, new JSONArray(form.getStringExtra("bank")).getJSONObject(0).getInt("id"));
        assertEquals("5", form.getStringExtra("num"));

        // Removing the seeded card row turns the same tap into a launch of the add-card screen.
        backend.table("bank_cards").remove(card());
        root.findViewById(R.id.ll_zhihuan).performClick();
        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(AddCreditCardActivity.class.getName(), started().getComponent().getClassName());

        // With is_real cleared, the gate shows a dialog with a positive button that leads to
        // verification instead.
        backend.row("users", 1).put("is_real", 0);
        root.findViewById(R.id.ll_zhihuan).performClick();
        await(() -> shownDialog(R.id.positiveButton) != null);
        assertTrue(texts(shownDialog(R.id.positiveButton).getWindow().getDecorView()).contains("去认证"));
    }

    @Test
    public void faceVerificationRecordsRealName() {
        backend.row("users", 1).put("is_real", 0);
        // Camera permission is granted before the tab opens, so the face check is not blocked by a
        // permission request.
        shadowOf((Application) ApplicationProvider.getApplicationContext()).grantPermissions(Manifest.permission.CAMERA);
        View root = home();
        root.findViewById(R.id.ll_shiming).performClick();
        await(() -> "实名认证成功".equals(toast()));
        // A successful check sets is_real to 1 in the user row, and a second tap then only shows a
        // toast.
        assertEquals(1, backend.row("users", 1).get("is_real"));

        root.findViewById(R.id.ll_shiming).performClick();
        await(() -> "您已实名过了,无需重复实名".equals(toast()));
    }

    @Test
    public void shortcutsOpenTheirScreens() {
        View root = home();
        GridView menu = root.findViewById(R.id.gride_homeMenu);
        // Pairs of grid position and expected screen for the first three shortcuts; position 4
        // only shows a toast, and position 3 switches tabs, which is checked last.
        Object[][] items = {{0, MyIncomeActivity.class}, {1, PlanOrderActivity.class}, {2, MyOrderActivity.class}};
        for (Object[] item : items) {
            menu.performItemClick(null, (int) item[0], 0);
            assertEquals(((Class<?>) item[1]).getName(), started().getComponent().getClassName());
        }
        menu.performItemClick(null, 4, 0);
        assertTrue(toast().contains("敬请期待"));
        root.findViewById(R.id.tv_homeSearch).performClick();
        assertEquals(SearchActivity.class.getName(), started().getComponent().getClassName());
        root.findViewById(R.id.item_homeMsg).performClick();
        assertEquals(InformationActivity.class.getName(), started().getComponent().getClassName());
        root.findViewById(R.id.ll_shengji).performClick();
        assertEquals(UpgradeActivity.class.getName(), started().getComponent().getClassName());

        menu.performItemClick(null, 3, 0);
        // Idling the main looper lets the tab's fragment transaction commit before its visibility
        // is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("threePageFragment").isVisible());
    }

    @Test
    public void noticesListNewestFirst() {
        login();
        // Started directly rather than from the home tab, so only the logged-in state affects what
        // it loads.
        InformationActivity a = start(InformationActivity.class, new Intent(context, InformationActivity.class));
        RecyclerView list = a.findViewById(R.id.rv_information);
        // Waits for three notices and at least one laid-out row before reading the first row.
        await(() -> list.getAdapter().getItemCount() == 3 && list.getChildCount() > 0);
        String first = texts(list.getChildAt(0));
        assertTrue(first, first.contains("2024-05-01 09:00:00") && first.contains("系统公告"));
        // Newest first: the text of the feature notice must appear before the text of the holiday
        // notice.
        assertTrue(texts(list).indexOf("五一期间") > texts(list).indexOf("智能还款功能已上线"));
    }

    public static class PageSwitch {
        int page = -1;

        @Subscribe
        public void on(ChangePageEvent e) {
            page = e.getPage();
        }
    }

    @Test
    public void levelsShowClaimedAndFreeOnes() {
        login();
        UpgradeActivity a = start(UpgradeActivity.class, new Intent(context, UpgradeActivity.class));
        ViewGroup rows = a.findViewById(R.id.ll_upgrade);
        // The upgrade screen shows four level rows, and the expected texts join each row's lines
        // with a newline.
        await(() -> rows.getChildCount() == 4);
        assertTrue(texts(a.findViewById(R.id.rl_upgrade_level)).contains("余呗用户\n普通会员"));
        assertTrue(texts(rows.getChildAt(0)).contains("普通会员\n已领取"));
        String silver = texts(rows.getChildAt(1));
        assertTrue(silver, silver.contains("免费领取\n智能还款费率0.69%\n每笔手续费0.8元\n商城会员价"));
        assertTrue(silver.contains("单笔订单支付满198元即可免费领取"));

        PageSwitch pages = new PageSwitch();
        // Registered before the tap so that the event posted by the claim is recorded.
        EventBus.getDefault().register(pages);
        assertTrue(click(rows.getChildAt(1), "免费领取"));
        // Claiming the free level posts page 1 and closes the upgrade screen.
        assertEquals(1, pages.page);
        assertTrue(a.isFinishing());
    }
}
