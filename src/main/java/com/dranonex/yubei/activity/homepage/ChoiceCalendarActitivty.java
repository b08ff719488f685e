/*
 * Lets the user pick repayment dates on a calendar that covers the 30 days starting today. The
 * bill day and pay day passed in through the intent are shown as labels and handed to the
 * calendar's adapter. onCreate reads the extras before initView, so the adapter and the labels see
 * them. The confirm button gathers every selected day from the adapter, joins them into one string
 * and posts it as a ChoiceCalendarEvent before closing. The back button closes without posting.
 */
package com.dranonex.yubei.activity.homepage;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;

import com.dranonex.yubei.R;
import com.dranonex.yubei.base.BaseActivity;
import com.dranonex.yubei.custom.calendar.CalendarSelectView;
import com.dranonex.yubei.custom.calendar.DayTimeEntity;
import com.dranonex.yubei.event.ChoiceCalendarEvent;
import com.hjq.bar.TitleBar;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ChoiceCalendarActitivty extends BaseActivity {
    @BindView(R.id.csv_choiceCalendar)
    CalendarSelectView csv;
    @BindView(R.id.tb_choiceCalendar)
    TitleBar titleBar;
    @BindView(R.id.tv_choicec_billDay)
    TextView tv_billDay;
    @BindView(R.id.tv_choicec_payDay)
    TextView tv_payDay;

    private DayTimeEntity sTime,eTime;
    private int billDay = 1;
    private int payDay = 21;
    private int mHuanType=0;//还款类型
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.layout_choice_calendar);
        // The intent extras fall back to bill day 1, pay day 21 and type 0 when absent. They must
        // be read before initView, which pushes them into the calendar.
        billDay = getIntent().getIntExtra("billday",1);
        payDay = getIntent().getIntExtra("payday",21);
        mHuanType = getIntent().getIntExtra("num",0);
        initView();
    }

    @Override
    public void initView() {
        super.initView();
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based and is stored that way in DayTimeEntity. onRightClick adds
        // 1 when formatting.
        sTime = new DayTimeEntity(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 0, -1);
        // Adding 29 days gives an inclusive range of 30 days and rolls over the month and year, so
        // day 10 of a 31-day month ends on day 8 of the next month.
        calendar.add(Calendar.DAY_OF_MONTH, 29);
        eTime = new DayTimeEntity(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 0, -1);
        csv.setsTime(sTime);
        csv.seteTime(eTime);
        csv.setNum(mHuanType);
        csv.setSelected(false);
        csv.getOutAdapter().setBillDay(billDay);
        csv.getOutAdapter().setPayDay(payDay);
        csv.getOutAdapter().setSETime(sTime,eTime);
        tv_billDay.setText("账单日（"+billDay+"）");
        tv_payDay.setText("还款日（"+payDay+"）");

        titleBar.setOnTitleBarListener(this);
    }

    @Override
    public void onLeftClick(View view) {
        super.onLeftClick(view);
        finish();
    }

    @Override
    public void onRightClick(View view) {
        super.onRightClick(view);
        // Selected days are read per adapter key. The output order follows the map's key iteration
        // order and then each list's own order.
        Map<Integer, List<DayTimeEntity>> listMap = csv.getOutAdapter().getListMap();
        String time = "";
        List<DayTimeEntity> entityList;
        DayTimeEntity entity1;
        for (Integer integer : listMap.keySet()) {
            entityList = listMap.get(integer);
            for (int i = 0; i < entityList.size(); i++) {
                entity1 = entityList.get(i);
                if (entity1.isSelect()) {
                    if (time.equals("")) {
                        // A day stored with month 0 and day 5 is written as year-1-5. Later picks
                        // are appended after a comma, giving for example year-1-5,year-1-6.
                        time = entity1.year+"-"+(entity1.month+1)+"-"+entity1.day;
                    } else {
                        time = time+","+entity1.year+"-"+(entity1.month+1)+"-"+entity1.day;
                    }
                }
            }
        }
        // When nothing is selected, the screen stays open and shows a prompt instead of posting an
        // empty string.
        if (time.equals("")) {
            showToast("请选择还款日期");
        } else {
            EventBus.getDefault().post(new ChoiceCalendarEvent(time));
            finish();
        }
    }
}
