/*
 * Tests PlanOrderActivity's status tabs, PlanOrderDetailActivity, and the stop and pay actions,
 * using plans built through HomeTestBase's endpoint helpers. page() finds a tab's Fg_PlanOrder by
 * the tag FragmentPagerAdapter gives it, and detail() opens a plan by pid and waits for its step
 * list to fill. Assertions read both the screens and the backend plan rows, whose status fields
 * change with each action.
 */
package com.dranonex.yubei.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dranonex.yubei.R;
import com.dranonex.yubei.activity.homepage.PlanOrderActivity;
import com.dranonex.yubei.activity.homepage.PlanOrderDetailActivity;
import com.dranonex.yubei.activity.homepage.SubmitPlanSucceedActivity;
import com.dranonex.yubei.fragment.homepage.Fg_PlanOrder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/** The plan list by status, a plan's detail, stopping and paying a plan. */
public class PlanOrdersTest extends HomeTestBase {

    private static RecyclerView page(PlanOrderActivity a, int tab) {
        // FragmentPagerAdapter tags pages as android:switcher:<pager id>:<position>, so a page is
        // found only after the pager has created it, and the assertion fails otherwise.
        Fragment f = a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_planOrder + ":" + tab);
        assertTrue(f instanceof Fg_PlanOrder);
        return f.getView().findViewById(R.id.rv_planOrder);
    }

    private PlanOrderDetailActivity detail(int pid) {
        PlanOrderDetailActivity a = start(PlanOrderDetailActivity.class,
                new Intent(context, PlanOrderDetailActivity.class).putExtra("pid", pid));
        // At least one item in the detail list means the plan has loaded.
        await(() -> ((RecyclerView) a.findViewById(R.id.rv_planOrderDetail)).getAdapter().getItemCount() > 0);
        return a;
    }

    private static boolean visible(View root, int id) {
        return root.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void plansListedByStatusAndLoadedPageByPage() throws Exception {
        int running = runningPlan();
        // Thirty copies of the running plan get fresh ids and their own steps lists; with the
        // original and the unpaid plan, there are 32 plans in all.
        for (int i = 0; i < 30; i++) {
            Map<String, Object> copy = new LinkedHashMap<>(plan(running));
            copy.put("id", backend.nextId("plans"));
            copy.put("steps", new ArrayList<>((java.util.List<?>) plan(running).get("steps")));
            backend.table("plans").add(copy);
        }
        int unpaid = unpaidPlan();
        PlanOrderActivity a = start(PlanOrderActivity.class, new Intent(context, PlanOrderActivity.class));
        RecyclerView all = page(a, 0);
        // The all tab's first page holds 30 rows. Scrolling to the end loads the remaining 2, and
        // a second scroll finds no more.
        await(() -> all.getAdapter().getItemCount() == 30);
        RecyclerView toPay = page(a, 2);
        await(() -> toPay.getAdapter().getItemCount() == 1 && toPay.getChildCount() == 1);
        String row = texts(toPay.getChildAt(0));
        // The pending row shows the pending status, the card name and a 2-day span taken from the
        // plan's two repayment dates.
        assertTrue(row, row.contains("待支付") && row.contains("建设银行(0001)") && row.contains("2天"));

        all.scrollBy(0, 100000);
        await(() -> all.getAdapter().getItemCount() == 32);
        settle();
        assertTrue(texts(a.getWindow().getDecorView()).contains("加载完成"));
        all.scrollBy(0, 100000);
        settle();
        assertTrue(texts(a.getWindow().getDecorView()).contains("没有更多数据了"));

        toPay.getChildAt(0).performClick();
        Intent i = next(a);
        assertEquals(PlanOrderDetailActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(unpaid, i.getIntExtra("pid", 0));
    }

    @Test
    public void recreatedListKeepsEachTabsPlans() throws Exception {
        unpaidPlan();
        ActivityController<PlanOrderActivity> c = Robolectric.buildActivity(PlanOrderActivity.class,
                new Intent(context, PlanOrderActivity.class)).setup().visible();
        // recreate() rebuilds the activity; the tab fragment fetched afterwards must still load
        // the pending plan.
        c.recreate();
        RecyclerView toPay = page(c.get(), 2);
        await(() -> toPay.getAdapter().getItemCount() == 1 && toPay.getChildCount() == 1);
        assertTrue(texts(toPay.getChildAt(0)).contains("待支付"));
    }

    @Test
    public void detailShowsARunningPlan() throws Exception {
        int pid = runningPlan();
        PlanOrderDetailActivity a = detail(pid);
        View root = a.getWindow().getDecorView();
        String shown = texts(root);
        // The order number and service charge are read from the plan row, and a running plan
        // offers the stop action.
        assertTrue(shown, shown.contains((String) plan(pid).get("order_sn")));
        assertTrue(shown.contains((String) plan(pid).get("service_charge")));
        assertTrue(visible(root, R.id.tv_planDetail_stop));
        a.findViewById(R.id.tv_planOrder_copySn).performClick();
        ClipboardManager clip = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy button puts the order number in the clipboard as the clip's first item.
        assertEquals(plan(pid).get("order_sn"), clip.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void stoppingAPlanPausesIt() throws Exception {
        int pid = runningPlan();
        PlanOrderDetailActivity a = detail(pid);
        a.findViewById(R.id.tv_planDetail_stop).performClick();
        settle();
        // The stop confirmation is a DialogFragment tagged StopPlanDialog, and the settle above
        // lets it be added before the lookup.
        View sure = ((androidx.fragment.app.DialogFragment) a.getSupportFragmentManager()
                .findFragmentByTag("StopPlanDialog")).getView().findViewById(R.id.stopPlan_sure);
        sure.performClick();
        await(() -> visible(a.getWindow().getDecorView(), R.id.tv_planDetail_stoped));
        assertEquals("计划已暂停", toast());
        // Stopping sets status 2 and execute_status 1 in the plan row.
        assertEquals(2, plan(pid).get("status"));
        assertEquals(1, plan(pid).get("execute_status"));
    }

    @Test
    public void payingAPendingPlanStartsIt() throws Exception {
        int pid = unpaidPlan();
        PlanOrderDetailActivity a = detail(pid);
        assertTrue(visible(a.getWindow().getDecorView(), R.id.tv_planDetail_payNow));
        a.findViewById(R.id.tv_planDetail_payNow).performClick();
        // Pay now asks for the payment password, and 123456 is the same password that runningPlan
        // posts.
        typePassword("123456");
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(SubmitPlanSucceedActivity.class.getName(), next(a).getComponent().getClassName());
        // Paying moves the plan to status 1, and the detail screen then offers the stop action.
        assertEquals(1, plan(pid).get("status"));
        await(() -> visible(a.getWindow().getDecorView(), R.id.tv_planDetail_stop));
    }
}
