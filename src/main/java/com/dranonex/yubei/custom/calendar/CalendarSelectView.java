/*
 * Shows a vertical list of month rows, each with a title, a weekday header and a seven-column grid
 * of day cells. OutAdapter.setSETime builds the cells for every month from the start month through
 * the end date. Blank cells with day 0 pad each month so that the 1st falls under its weekday.
 * Selection is stored on the DayTimeEntity objects themselves, so getListMap reads back whatever
 * the user ticked. The bill and repayment marks come from setBillDay and setPayDay on the adapter
 * returned by getOutAdapter.
 */
package com.dranonex.yubei.custom.calendar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranonex.yubei.custom.MyGridView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Month-by-month calendar from sTime to eTime. Days inside that window are ticked and unticked by
 * tapping; the bill day and the repayment day are marked in every month.
 */
public class CalendarSelectView extends RecyclerView {
    private final OutAdapter outAdapter;
    private DayTimeEntity sTime, eTime;
    private int num;//还款模式

    public CalendarSelectView(@NonNull Context context) {
        this(context, null);
    }

    public CalendarSelectView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
        outAdapter = new OutAdapter();
        setAdapter(outAdapter);
    }

    public void setsTime(DayTimeEntity sTime) {
        this.sTime = sTime;
    }

    public void seteTime(DayTimeEntity eTime) {
        this.eTime = eTime;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public OutAdapter getOutAdapter() {
        return outAdapter;
    }

    /**
     * One row per month. getListMap holds, per month position, its cells in display order.
     */
    public static class OutAdapter extends RecyclerView.Adapter<OutAdapter.MonthHolder> {
        /**
         * A LinkedHashMap keeps months in insertion order; keys run 0, 1, 2… and match adapter
         * positions, which onBindViewHolder relies on.
         */
        private final Map<Integer, List<DayTimeEntity>> listMap = new LinkedHashMap<>();
        private int billDay, payDay;
        private int start, end;//yyyymmdd bounds of the window

        public void setBillDay(int billDay) {
            this.billDay = billDay;
            // Each setter redraws all months, since the marks are matched by day number in every
            // month.
            notifyDataSetChanged();
        }

        public void setPayDay(int payDay) {
            this.payDay = payDay;
            notifyDataSetChanged();
        }

        public void setSETime(DayTimeEntity sTime, DayTimeEntity eTime) {
            start = key(sTime);
            end = key(eTime);
            listMap.clear();
            Calendar c = Calendar.getInstance();
            // Clears all fields, including time, so only the year, month and day set next take
            // part in the comparisons.
            c.clear();
            // Starts at the 1st of the start month. Days before sTime in that month are still
            // built, but they fall outside the window.
            c.set(sTime.year, sTime.month, 1);
            // Months are added while their 1st is not after end, so the month holding eTime is the
            // last row. Example: 15 Jan to 10 Mar gives three rows: Jan, Feb and Mar.
            for (int m = 0; key(c) <= end; m++) {
                List<DayTimeEntity> days = new ArrayList<>();
                // DAY_OF_WEEK counts Sunday as 1, matching the header that starts with 日. Example:
                // a month starting on Wednesday (4) gets 3 blank cells.
                int blank = c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
                for (int i = 0; i < blank; i++) {
                    days.add(new DayTimeEntity(c.get(Calendar.YEAR), c.get(Calendar.MONTH), 0, m, i));
                }
                int max = c.getActualMaximum(Calendar.DAY_OF_MONTH);
                for (int d = 1; d <= max; d++) {
                    // Cells are appended in grid order, so a day's list index equals its grid
                    // position, which the click handler uses.
                    days.add(new DayTimeEntity(c.get(Calendar.YEAR), c.get(Calendar.MONTH), d, m, days.size()));
                }
                listMap.put(m, days);
                c.add(Calendar.MONTH, 1);
            }
            notifyDataSetChanged();
        }

        public Map<Integer, List<DayTimeEntity>> getListMap() {
            return listMap;
        }

        private static int key(DayTimeEntity e) {
            // Month is zero-based here, as in Calendar. Example: 5 March 2024 becomes 20240205.
            // Each part keeps its own digits, so comparing the integers orders the dates
            // correctly.
            return e.year * 10000 + e.month * 100 + e.day;
        }

        private static int key(Calendar c) {
            return c.get(Calendar.YEAR) * 10000 + c.get(Calendar.MONTH) * 100 + c.get(Calendar.DAY_OF_MONTH);
        }

        private boolean inWindow(DayTimeEntity e) {
            // Blank cells (day 0) never count as inside the window.
            return e.day > 0 && key(e) >= start && key(e) <= end;
        }

        @NonNull
        @Override
        public MonthHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            LinearLayout month = new LinearLayout(context);
            month.setOrientation(LinearLayout.VERTICAL);
            month.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            TextView title = new TextView(context);
            title.setGravity(Gravity.CENTER);
            title.setPadding(0, 16, 0, 16);
            title.setTextColor(Color.BLACK);
            title.setTextSize(16);
            month.addView(title);
            LinearLayout week = new LinearLayout(context);
            for (String w : new String[]{"日", "一", "二", "三", "四", "五", "六"}) {
                TextView tv = new TextView(context);
                tv.setText(w);
                tv.setGravity(Gravity.CENTER);
                tv.setTextColor(Color.GRAY);
                week.addView(tv, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
            month.addView(week);
            MyGridView grid = new MyGridView(context);
            grid.setNumColumns(7);
            month.addView(grid);
            return new MonthHolder(month, title, grid);
        }

        @Override
        public void onBindViewHolder(@NonNull MonthHolder holder, int position) {
            List<DayTimeEntity> days = listMap.get(position);
            // Every cell of a month carries the same year and month, so the last one serves for
            // the title; +1 turns the zero-based month into the shown number.
            DayTimeEntity first = days.get(days.size() - 1);
            holder.title.setText(first.year + "年" + (first.month + 1) + "月");
            // A fresh DayAdapter is made on each bind; ticks survive recycling because they are
            // stored on the entities, not on the views.
            DayAdapter dayAdapter = new DayAdapter(days);
            holder.grid.setAdapter(dayAdapter);
            holder.grid.setOnItemClickListener((parent, view, i, id) -> {
                DayTimeEntity e = days.get(i);
                // Taps on blanks and on days outside the window are ignored; only that month's
                // grid redraws.
                if (inWindow(e)) {
                    e.setSelect(!e.isSelect());
                    dayAdapter.notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return listMap.size();
        }

        static class MonthHolder extends RecyclerView.ViewHolder {
            final TextView title;
            final MyGridView grid;

            MonthHolder(View itemView, TextView title, MyGridView grid) {
                super(itemView);
                this.title = title;
                this.grid = grid;
            }
        }

        private class DayAdapter extends BaseAdapter {
            private final List<DayTimeEntity> days;

            DayAdapter(List<DayTimeEntity> days) {
                this.days = days;
            }

            @Override
            public int getCount() {
                return days.size();
            }

            @Override
            public Object getItem(int position) {
                return days.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses the recycled cell when there is one; every property is set again below,
                // so nothing carries over from the previous day.
                TextView tv = convertView == null ? new TextView(parent.getContext()) : (TextView) convertView;
                tv.setGravity(Gravity.CENTER);
                tv.setMinHeight(96);
                DayTimeEntity e = days.get(position);
                String text = e.day == 0 ? "" : "" + e.day;
                // If the bill day and the pay day are the same number, only 账单日 is shown.
                if (e.day != 0 && e.day == billDay) {
                    text += "\n账单日";
                } else if (e.day != 0 && e.day == payDay) {
                    text += "\n还款日";
                }
                tv.setText(text);
                tv.setBackgroundColor(e.isSelect() ? Color.parseColor("#108EE9") : Color.TRANSPARENT);
                // Selected days show white on blue, days inside the window black, and all other
                // cells light gray.
                tv.setTextColor(e.isSelect() ? Color.WHITE : inWindow(e) ? Color.BLACK : Color.LTGRAY);
                return tv;
            }
        }
    }
}
