/*
 * Tests the plan form ZhihuanActivity, passing it the card list from the real-name endpoint the
 * same way the home tab does. The helpers pick today on ChoiceCalendarActitivty by finding today's
 * index in the first month's data and clicking that position in the first month's grid. They
 * confirm the region picker by finding the shown dialog with its title text. Tests check the
 * form's toasts in the order its checks run, the fields of the saved plan, the calendar's marked
 * days and the ChoiceCalendarEvent it posts, and the repayment-mode dialog that appears for num 5.
 */
package com.dranonex.yubei.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranonex.yubei.R;
import com.dranonex.yubei.activity.homepage.ChoiceCalendarActitivty;
import com.dranonex.yubei.activity.homepage.PlanPreviewActivity;
import com.dranonex.yubei.activity.homepage.ZhihuanActivity;
import com.dranonex.yubei.custom.calendar.CalendarSelectView;
import com.dranonex.yubei.custom.calendar.DayTimeEntity;
import com.dranonex.yubei.event.ChoiceCalendarEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

/** The plan form, its calendar, region and repayment mode, and the form's checks. */
public class PlanFormTest extends HomeTestBase {

    /** The plan form as the home tab opens it: the card list and mode from the real-name check. */
    private ZhihuanActivity form(String num) throws Exception {
        login();
        // The bank_card string from isRealName is passed unchanged as the bank extra.
        String bank = post("/api/user/isRealName").getJSONObject("data").getString("bank_card");
        Intent i = new Intent(context, ZhihuanActivity.class).putExtra("bank", bank).putExtra("num", num);
        ZhihuanActivity a = start(ZhihuanActivity.class, i);
        // settle lets the activity's startup work run before the caller reads the form.
        settle();
        return a;
    }

    /** Taps today's cell in the first month of the calendar screen. */
    private static void tapToday(ChoiceCalendarActitivty c) {
        RecyclerView months = c.findViewById(R.id.csv_choiceCalendar);
        // The index found in the first month's day list is used as the grid position, so the two
        // must line up; if today is not in the list, get throws IndexOutOfBoundsException.
        List<DayTimeEntity> days = ((CalendarSelectView) months).getOutAdapter().getListMap().get(0);
        int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        int position = 0;
        while (days.get(position).day != today) {
            position++;
        }
        // The grid is taken as child 2 of the first month's view, which depends on that view's
        // layout order.
        GridView grid = (GridView) ((ViewGroup) months.getChildAt(0)).getChildAt(2);
        grid.performItemClick(null, position, position);
    }

    /** Picks dates on the calendar the form opens, as the user does. */
    private void pickToday(ZhihuanActivity a) {
        a.findViewById(R.id.img_zhihuan_rili).performClick();
        // Under Robolectric the tap only records the intent, so the calendar is started here from
        // that intent and receives the extras the form sent.
        Intent i = next(a);
        assertEquals(ChoiceCalendarActitivty.class.getName(), i.getComponent().getClassName());
        ChoiceCalendarActitivty c = start(ChoiceCalendarActitivty.class, i);
        tapToday(c);
        assertTrue(click(c.findViewById(R.id.tb_choiceCalendar), "确定"));
        // Confirming posts the picked date back, and settle lets the form receive it before the
        // caller reads the form.
        settle();
    }

    private static void pickFirstRegion(ZhihuanActivity a) {
        // Keeps the last showing dialog whose text has the region title; if none matches, picker
        // stays null and the click below throws NullPointerException.
        Dialog picker = null;
        for (Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && texts(d.getWindow().getDecorView()).contains("请选择所在地")) {
                picker = d;
            }
        }
        assertTrue(click(picker.getWindow().getDecorView(), "确定"));
    }

    @Test
    public void filledFormMakesAPlanAndOpensItsPreview() throws Exception {
        ZhihuanActivity a = form("3");
        assertEquals("建设银行(0001)", text(a, R.id.tv_cardName));
        assertTrue(text(a, R.id.tv_zhihuan_hint).startsWith("计划金额为卡内预留金额"));
        type(a, R.id.et_zhihuan_account, "5000");
        pickToday(a);
        // day(0) writes today as y-M-d without zero padding, and both the form and the stored
        // repayment_time_str must match that form.
        assertEquals(day(0), text(a, R.id.tv_zhihuan_repaymentDay));
        assertTrue(text(a, R.id.tv_zhihuan_timeHint).contains("建议信用卡内预留金额大于"));
        type(a, R.id.et_zhihuan_plantAccount, "6000");
        a.findViewById(R.id.tv_zhihuan_useArea).performClick();
        settle();
        pickFirstRegion(a);
        // The first region in the picker gives this area text and is stored as region_id 110101.
        assertEquals("北京市东城区", text(a, R.id.tv_zhihuan_useArea));
        a.findViewById(R.id.tv_zhihuan_submit).performClick();
        // Submitting before the agreement checkbox is ticked shows a toast and launches nothing.
        assertEquals("请同意用户协议", toast());
        a.findViewById(R.id.checkbox_zhihuan).performClick();
        a.findViewById(R.id.tv_zhihuan_submit).performClick();
        await(() -> org.robolectric.Shadows.shadowOf(a).peekNextStartedActivity() != null);
        Intent preview = next(a);
        assertEquals(PlanPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals("建设银行(0001)", preview.getStringExtra("bankname"));
        Map<String, Object> plan = plan(preview.getIntExtra("pid", 0));
        // Amounts are stored as strings with two decimals, so a typed 5000 becomes 5000.00.
        assertEquals("5000.00", plan.get("statement_money"));
        assertEquals("6000.00", plan.get("repayment_money"));
        assertEquals("110101", plan.get("region_id"));
        assertEquals(day(0), plan.get("repayment_time_str"));
    }

    @Test
    public void formRefusesMissingOrSmallBillAmount() throws Exception {
        ZhihuanActivity a = form("3");
        // Each submit stops at the first failing check: an empty amount, then 100, which must be
        // exceeded, then 101, which passes and reaches the missing-date check.
        a.findViewById(R.id.tv_zhihuan_submit).performClick();
        assertEquals("请输入账单金额", toast());
        type(a, R.id.et_zhihuan_account, "100");
        a.findViewById(R.id.tv_zhihuan_submit).performClick();
        assertEquals("账单金额必须大于100", toast());
        type(a, R.id.et_zhihuan_account, "101");
        a.findViewById(R.id.tv_zhihuan_submit).performClick();
        assertEquals("请选择还款日期", toast());
        // None of the refused submits creates a plan row.
        assertTrue(backend.table("plans").isEmpty());
    }

    public static class Picked {
        /**
         * Holds the choice time of the last ChoiceCalendarEvent, and stays null until one is
         * posted.
         */
        String time;

        @Subscribe
        public void on(ChoiceCalendarEvent e) {
            time = e.getChoiceTime();
        }
    }

    @Test
    public void calendarMarksCardDaysAndPostsPickedDates() {
        // billday 5 and payday 22 appear both in the legend and as labels on those day cells.
        Intent i = new Intent(context, ChoiceCalendarActitivty.class)
                .putExtra("billday", 5).putExtra("payday", 22).putExtra("num", 1);
        ChoiceCalendarActitivty c = start(ChoiceCalendarActitivty.class, i);
        String shown = texts(c.getWindow().getDecorView());
        assertTrue(shown.contains("账单日（5）") && shown.contains("还款日（22）"));
        assertTrue(shown.contains("5\n账单日") && shown.contains("22\n还款日"));
        // Confirming with no date picked shows a toast and keeps the calendar open.
        click(c.findViewById(R.id.tb_choiceCalendar), "确定");
        assertEquals("请选择还款日期", toast());
        assertFalse(c.isFinishing());

        Picked picked = new Picked();
        EventBus.getDefault().register(picked);
        tapToday(c);
        click(c.findViewById(R.id.tb_choiceCalendar), "确定");
        // The posted time is today in the same unpadded y-M-d form that day(0) builds.
        assertEquals(day(0), picked.time);
        assertTrue(c.isFinishing());
    }

    @Test
    public void regionNeedsAPlanAmountWithinTheLimit() throws Exception {
        ZhihuanActivity a = form("3");
        // The region button checks the plan amount first: an empty amount gives a toast, 60000
        // opens a one-button limit dialog, and 3000 opens the picker.
        a.findViewById(R.id.img_zhihuan_dizi).performClick();
        assertEquals("请输入计划金额", toast());
        type(a, R.id.et_zhihuan_plantAccount, "60000");
        a.findViewById(R.id.img_zhihuan_dizi).performClick();
        await(() -> shownDialog(R.id.tv_oneButton_message) != null);
        Dialog limit = shownDialog(R.id.tv_oneButton_message);
        assertTrue(texts(limit.getWindow().getDecorView()).contains("超过单日消费限额"));
        limit.findViewById(R.id.tv_oneButton_sure).performClick();

        type(a, R.id.et_zhihuan_plantAccount, "3000");
        a.findViewById(R.id.img_zhihuan_dizi).performClick();
        settle();
        pickFirstRegion(a);
        assertEquals("北京市东城区", text(a, R.id.tv_zhihuan_useArea));
        type(a, R.id.et_zhihuan_plantAccount, "3500");
        // Changing the plan amount after a region was chosen clears the region text.
        assertEquals("", text(a, R.id.tv_zhihuan_useArea));
    }

    @Test
    public void repaymentModeIsAskedAndSaved() throws Exception {
        // Choosing rb_4huan2 in the mode dialog saves wisdom_type 4 on user 1 and closes the
        // dialog; the calendar then receives num 2.
        ZhihuanActivity a = form("5");
        Dialog modes = shownDialog(R.id.rb_4huan2);
        assertTrue(texts(modes.getWindow().getDecorView()).contains("建议"));
        modes.findViewById(R.id.rb_4huan2).performClick();
        await(() -> Integer.valueOf(4).equals(backend.row("users", 1).get("wisdom_type")));
        assertNull(shownDialog(R.id.rb_4huan2));
        a.findViewById(R.id.img_zhihuan_rili).performClick();
        assertEquals(2, next(a).getIntExtra("num", 0));

        ZhihuanActivity b = form("5");
        // The mode dialog appears again on the second form, and closing it without a choice
        // finishes the form.
        shownDialog(R.id.iv_close).findViewById(R.id.iv_close).performClick();
        assertTrue(b.isFinishing());
    }
}
