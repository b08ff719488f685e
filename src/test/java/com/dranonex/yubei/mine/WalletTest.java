/*
 * Checks the wallet, income, lifetime proxy and city proxy screens, their record lists and
 * withdrawing, against the test backend. Each of these screens shows its records in two pages,
 * income at index 0 and withdrawals at 1; records() finds a page's list and waits until it shows a
 * given text. opensWithdraw() taps a screen's withdraw button and checks the type and agent id the
 * withdraw screen receives, which differ per screen: 1 wallet, 2 income, 3 lifetime proxy and 4
 * city proxy. The screen is rendered with a 1200dp height qualifier.
 */
package com.dranonex.yubei.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dranonex.yubei.R;
import com.dranonex.yubei.activity.mine.ChoiceCityActivity;
import com.dranonex.yubei.activity.mine.CityProxyActivity;
import com.dranonex.yubei.activity.mine.FinalProxyActivity;
import com.dranonex.yubei.activity.mine.MyIncomeActivity;
import com.dranonex.yubei.activity.mine.MyWalletActivity;
import com.dranonex.yubei.activity.mine.WidthdrawActivity;
import com.dranonex.yubei.fragment.mine.Fg_Income;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Wallet, income, their records, withdrawing, the lifetime and the city proxy. */
@Config(qualifiers = "h1200dp")
public class WalletTest extends MineScreens {

    /** The record list of tab index (0 income, 1 withdrawals), once it shows this text. */
    private RecyclerView records(FragmentActivity a, int index, String shows) {
        // The fragment manager's list is taken in page order, so index 0 is the income page and 1
        // the withdrawal page.
        List<Fragment> pages = a.getSupportFragmentManager().getFragments();
        View page = ((Fg_Income) pages.get(index)).getView();
        RecyclerView list = page.findViewById(R.id.rv_income);
        // The list fills after its request returns, so waiting for the text makes the caller's
        // checks see loaded rows.
        await(() -> texts(list).contains(shows));
        return list;
    }

    /** The withdrawal the screen's withdraw button opens: its type and agent id extras. */
    private static void opensWithdraw(Activity a, int button, int type, String agentId) {
        // getNextStartedActivity takes the intent off the queue, so each call checks only the
        // intent of this tap.
        a.findViewById(button).performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(WidthdrawActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(type, i.getIntExtra("type", 0));
        assertEquals(agentId, i.getStringExtra("agent_id"));
    }

    @Test
    public void walletShowsBalanceAndItsRecords() {
        login();
        MyWalletActivity a = start(MyWalletActivity.class);
        // The balance text is the first sign that the wallet data has loaded.
        await(() -> "1000.00元".equals(text(a, R.id.tv_yuer_myWallet)));
        String in = texts(records(a, 0, "商城购物"));
        // Incoming amounts show with a plus and spending with a minus, and no plus is doubled.
        assertTrue(in.contains("+200.00") && in.contains("-59.00") && !in.contains("++"));
        assertTrue(texts(records(a, 1, "提现到招商银行(尾号5678)")).contains("-100.00"));
        opensWithdraw(a, R.id.tv_widthDraw_myWallet, 1, "");
    }

    @Test
    public void recreatedWalletKeepsItsRecords() {
        login();
        // Recreating the activity checks that its record pages are rebuilt and load again.
        MyWalletActivity a = Robolectric.buildActivity(MyWalletActivity.class).setup().visible().recreate().get();
        assertTrue(texts(records(a, 1, "提现到招商银行(尾号5678)")).contains("-100.00"));
    }

    @Test
    public void incomeShowsItsTotalsAndRecords() {
        login();
        MyIncomeActivity a = start(MyIncomeActivity.class);
        // Total income 80.00 with 70.00 withdrawable, 0.00 today and 20.00 expected.
        await(() -> "80.00元".equals(text(a, R.id.tv_myIncome_totalIncome)));
        assertEquals("70.00元", text(a, R.id.tv_myIncome_canWidthMoney));
        assertEquals("0.00元", text(a, R.id.tv_todayIncome));
        assertEquals("20.00元", text(a, R.id.tv_expectIncome));
        assertTrue(texts(records(a, 0, "团队分润")).contains("+30.00"));
        assertTrue(texts(records(a, 1, "提现到招商银行")).contains("-10.00"));
        opensWithdraw(a, R.id.tv_myIncome_widthDraw, 2, "");
    }

    @Test
    public void recordListLoadsTheNextPage() {
        // 31 withdrawal records for user 1, one more than a page holds.
        for (int i = 0; i < 31; i++) {
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("id", backend.nextId("records"));
            r.put("user_id", 1);
            r.put("cate", 4);
            r.put("type", 1);
            r.put("desc", "提现" + i);
            r.put("money", "1.00");
            backend.table("records").add(r);
        }
        login();
        MyWalletActivity a = start(MyWalletActivity.class);
        // The last added record, numbered 30, shows on the first page.
        RecyclerView list = records(a, 1, "提现30");
        assertEquals(30, list.getAdapter().getItemCount());
        list.scrollBy(0, 100000);
        // 31 added records plus the user's one existing withdrawal give 32 rows once the second
        // page loads.
        await(() -> list.getAdapter().getItemCount() == 32);
    }

    @Test
    public void withdrawIncomeToTheFirstCard() {
        login();
        WidthdrawActivity a = start(WidthdrawActivity.class, new Intent().putExtra("type", 2).putExtra("agent_id", ""));
        // Income of 70.00 is withdrawable, and the first card ending 5678 is preselected.
        await(() -> "可提现：70.00元".equals(text(a, R.id.tv_total_canWidthdraw)));
        assertEquals("尾号5678储蓄卡", text(a, R.id.tv_bankCode_widthdraw));
        type(a, R.id.et_widthdraw, "50");
        tapUntilToast(a, R.id.tv_sure_widthdraw, "提现申请已提交");
        assertTrue(a.isFinishing());

        WidthdrawActivity again = start(WidthdrawActivity.class, new Intent().putExtra("type", 2).putExtra("agent_id", ""));
        // 70.00 minus the 50 withdrawn leaves 20.00 on a freshly opened screen.
        await(() -> "可提现：20.00元".equals(text(again, R.id.tv_total_canWidthdraw)));
    }

    @Test
    public void withdrawalAboveWhatIsLeftIsRefused() {
        login();
        WidthdrawActivity a = start(WidthdrawActivity.class, new Intent().putExtra("type", 1).putExtra("agent_id", ""));
        await(() -> "可提现：1000.00元".equals(text(a, R.id.tv_total_canWidthdraw)));
        // A lone dot is not an amount, so the screen refuses it before sending.
        type(a, R.id.et_widthdraw, ".");
        tapUntilToast(a, R.id.tv_sure_widthdraw, "请输入正确的提现金额");
        // 1000.01 is one cent above the 1000.00 shown, so the screen refuses it itself.
        type(a, R.id.et_widthdraw, "1000.01");
        tapUntilToast(a, R.id.tv_sure_widthdraw, "余额不足");
        // Spent elsewhere after the page loaded: the stand-in refuses what the page still allows.
        user().put("balance", "100.00");
        type(a, R.id.et_widthdraw, "500");
        tapUntilToast(a, R.id.tv_sure_widthdraw, "余额不足");
        assertFalse(a.isFinishing());
        // The refused request left the backend balance unchanged at 100.00.
        assertEquals("100.00", user().get("balance"));
    }

    @Test
    public void lifetimeProxyShowsItsIncomeAndFans() {
        login();
        FinalProxyActivity a = start(FinalProxyActivity.class);
        // Total and withdrawable income are both 120.00, with 2 fans and none new.
        await(() -> "120.00元".equals(text(a, R.id.tv_finalProxy_totalIncome)));
        assertEquals("120.00元", text(a, R.id.tv_finalProxy_canWidthMoney));
        assertEquals("2", text(a, R.id.tv_finalProxy_finalFan));
        assertEquals("+0", text(a, R.id.tv_finalProxy_newFan));
        assertTrue(texts(records(a, 0, "终端分润")).contains("+120.00"));
        opensWithdraw(a, R.id.tv_finalProxy_widthDraw, 3, "");
    }

    @Test
    public void cityProxyShowsTheChosenCity() {
        login();
        CityProxyActivity a = start(CityProxyActivity.class);
        await(() -> "代理城市：北京市".equals(text(a, R.id.tv_cityProxy_city)));
        assertEquals("总收益：300.00元", text(a, R.id.tv_cityProxy_totalIncome));
        assertEquals("2(+0)", text(a, R.id.tv_cityProxy_AreaUser));
        settle();

        a.findViewById(R.id.tv_cityProxy_chageCity).performClick();
        // The city picker is started from the intent the proxy screen produced.
        ChoiceCityActivity choice = start(ChoiceCityActivity.class, shadowOf(a).getNextStartedActivity());
        await(() -> texts(choice.findViewById(R.id.rv_choiceCity)).contains("天津市"));
        RecyclerView cities = choice.findViewById(R.id.rv_choiceCity);
        // Row 1 of the city list is the second city, whose figures replace the first city's on the
        // proxy screen.
        cities.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_choice_choiceCity).performClick();
        await(() -> "代理城市：天津市".equals(text(a, R.id.tv_cityProxy_city)));
        assertEquals("总收益：80.00元", text(a, R.id.tv_cityProxy_totalIncome));
        assertEquals("1(+0)", text(a, R.id.tv_cityProxy_AreaUser));
        assertTrue(texts(records(a, 0, "天津市区域分润")).contains("+80.00"));
        // The city proxy's withdrawal carries agent id "2", unlike the other screens, which send
        // an empty one.
        opensWithdraw(a, R.id.tv_cityProxy_widthDraw, 4, "2");
    }
}
