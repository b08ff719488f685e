/*
 * Shows a lifetime-agent earnings screen: money totals and fan counts fetched from the server,
 * above two tabbed Fg_Income pages for income and withdrawals. initView binds the views, builds
 * the pager and tab indicator, then starts the first fetch. getFinalProxyData posts from a
 * background thread and hands either the failure or the response body to the main-thread handler
 * under what codes 0 and 1. The handler ends the refresh animation and parses the JSON into the
 * text views. Pull-to-refresh and a WidthDrawSucceedEvent both go through doRefresh, which reloads
 * the summary and both pages.
 */
package com.dranonex.yubei.activity.mine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dranonex.yubei.R;
import com.dranonex.yubei.base.BaseActivity;
import com.dranonex.yubei.event.WidthDrawSucceedEvent;
import com.dranonex.yubei.fragment.mine.Fg_Income;
import com.dranonex.yubei.utils.DisplayUtils;
import com.dranonex.yubei.utils.OkHttpUtils;
import com.dranonex.yubei.utils.StringUtil;
import com.hjq.bar.TitleBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：终身代理
 */
public class FinalProxyActivity extends BaseActivity {

    /**
     * Holds the activity itself, so the anonymous classes below can build views, intents and
     * requests without a qualified this.
     */
    private Context context = this;

    //标题
    private TitleBar titleBar;

    //刷新
    private SmartRefreshLayout refreshLayout;

    //累计收益 & 可以提现的金额
    private TextView tv_finalProxy_totalIncome, tv_finalProxy_canWidthMoney;

    //立即提现
    private TextView tv_finalProxy_widthDraw;

    //今日收益
    private TextView tv_finalProxy_todayIncome;

    //终身粉丝 & 今日新增 & 今日退订
    private TextView tv_finalProxy_finalFan, tv_finalProxy_newFan, tv_finalProxy_unsubscribe;

    //指示器
    private MagicIndicator indicator;

    //viewpager
    private ViewPager viewPager;

    //fragment
    private List<Fragment> list = new ArrayList<>();
    /**
     * list_title and list are parallel: the title at index i labels the fragment at index i. Both
     * adapters take their count from list_title, so the two lists must stay the same length.
     */
    private List<String> list_title = new ArrayList<>();
    /**
     * These are kept as fields so doRefresh can reload both pages. They stay null until
     * initTitle_Fragment runs, so doRefresh must not be reached before initView.
     */
    private Fg_Income fg_income, fg_widthdraw;

    /**
     * Built while the activity is constructed, so it handles messages on the activity's thread.
     * That is what allows view updates from network results. Message 0 means the request failed;
     * message 1 carries the response body in obj.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Stops the refresh spinner as failed and leaves the text views holding their
                    // previous values.
                    refreshLayout.finishRefresh(false);
                    showToast("获取数据失败");
                    break;
                case 1:
                    refreshLayout.finishRefresh(true);
                    String result = (String) msg.obj;
                    // Parsing happens here, not in the network callback, because it writes to the
                    // text views.
                    parseFinalProxyData(result);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resetImmersionBar();
        setContentView(R.layout.layout_final_proxy);
        initView();
    }

    /**
     * 设置标题和fragment
     */
    private void initTitle_Fragment() {
        // Clearing first keeps a second call from duplicating tabs and pages.
        list_title.clear();
        list.clear();

        list_title.add("收入");
        list_title.add("提现");
        // The two pages are built alike and differ only in the second constructor argument, 2 for
        // income and 1 for withdrawals.
        fg_income = new Fg_Income(3, 2, 20);
        fg_widthdraw = new Fg_Income(3, 1, 20);
        list.add(fg_income);
        list.add(fg_widthdraw);

        //适配器
        MyPagerAdapter myPagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(myPagerAdapter);
        viewPager.setCurrentItem(0);
        // The limit equals the page count, 2. Every page stays within range of the current one, so
        // neither is torn down when the user swipes.
        viewPager.setOffscreenPageLimit(list.size());//预加载
        //指示器
        CommonNavigator navigator = new CommonNavigator(context);
        // adapter is a field initializer, so it already exists by the time onCreate reaches this
        // call.
        navigator.setAdapter(adapter);
        // Adjust mode spreads the two titles evenly across the indicator's width instead of
        // letting them scroll.
        navigator.setAdjustMode(true);
        navigator.setFollowTouch(true);
        indicator.setNavigator(navigator);
        // Keeps the indicator line and the title colours in step with pager swipes and scroll
        // offsets.
        ViewPagerHelper.bind(indicator, viewPager);
    }

    @Override
    public void initView() {
        super.initView();
        titleBar = findViewById(R.id.tb_finalProxy);
        refreshLayout = findViewById(R.id.refresh_finalProxy);
        initRefresh(refreshLayout, context);
        tv_finalProxy_totalIncome = findViewById(R.id.tv_finalProxy_totalIncome);
        tv_finalProxy_canWidthMoney = findViewById(R.id.tv_finalProxy_canWidthMoney);
        tv_finalProxy_widthDraw = findViewById(R.id.tv_finalProxy_widthDraw);
        tv_finalProxy_todayIncome = findViewById(R.id.tv_finalProxy_todayIncome);
        tv_finalProxy_finalFan = findViewById(R.id.tv_finalProxy_finalFan);
        tv_finalProxy_newFan = findViewById(R.id.tv_finalProxy_newFan);
        tv_finalProxy_unsubscribe = findViewById(R.id.tv_finalProxy_unsubscribe);
        indicator = findViewById(R.id.indicator_finalProxy);
        viewPager = findViewById(R.id.vp_finalProxy);
        // Must run after the findViewById calls, because it uses viewPager and indicator.
        initTitle_Fragment();
        titleBar.setOnTitleBarListener(this);
        tv_finalProxy_widthDraw.setOnClickListener(this);
        // Loads the summary once on entry without waiting for a pull gesture.
        getFinalProxyData();
    }

    @Override
    public void initRefresh(SmartRefreshLayout smartRefreshLayout, Context context) {
        super.initRefresh(smartRefreshLayout, context);
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                doRefresh();
            }
        });
        // The screen refreshes only by pulling down; paging of records is left to the fragments.
        smartRefreshLayout.setEnableLoadMore(false);
    }

    @Override
    public void doRefresh() {
        super.doRefresh();
        getFinalProxyData();
        // Pulling the outer layout also asks both tab pages to reload their own lists, so one
        // gesture updates the whole screen.
        fg_income.doRefresh();
        fg_widthdraw.doRefresh();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_finalProxy_widthDraw:
                go2WidthDraw();
                break;
        }
    }

    /**
     * Reloads everything after a withdrawal succeeds, so the withdrawable amount and the
     * withdrawal list show the new state.
     */
    @Subscribe
    public void widthDrawSucceed(WidthDrawSucceedEvent event) {
        doRefresh();
    }

    private CommonNavigatorAdapter adapter = new CommonNavigatorAdapter() {
        @Override
        public int getCount() {
            return list_title == null ? 0 : list_title.size();
        }

        @Override
        public IPagerTitleView getTitleView(Context context, final int index) {
            // Each title fades from black to the selected blue as the pager scrolls toward its
            // page.
            ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
            colorTransitionPagerTitleView.setNormalColor(Color.parseColor("#000000"));
            colorTransitionPagerTitleView.setSelectedColor(Color.parseColor("#108EE9"));
            colorTransitionPagerTitleView.setTextSize(15);
            colorTransitionPagerTitleView.setText(list_title.get(index));
            colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // index is captured per title, so tapping the second title selects page 1.
                    viewPager.setCurrentItem(index);
                }
            });
            return colorTransitionPagerTitleView;
        }

        @Override
        public IPagerIndicator getIndicator(Context context) {
            LinePagerIndicator indicator = new LinePagerIndicator(context);
            indicator.setColors(Color.parseColor("#108EE9"));
            // Converts a 3 dp line height to pixels for the current screen density.
            indicator.setLineHeight(DisplayUtils.dp2px(context, 3));
            // In wrap-content mode the underline is as wide as the title text, not the whole tab.
            indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
            return indicator;
        }
    };

    /**
     * Serves the prebuilt fragments from list rather than creating new ones per position.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return list_title.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            return list.get(position);
        }

        @Override
        public int getCount() {
            // The count comes from list_title, so it only matches the pages while the two lists
            // are filled together.
            return list_title.size();
        }

        /**
         * The body is empty, so a page that leaves the offscreen range is not detached and keeps
         * its fragment and state.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            //不调用super，保证fragment重用
        }
    }

    /**
     * 更新页面数据
     *
     * @param totalMoney
     * @param canWidthMoney
     * @param todayMoney
     * @param finalFan
     * @param newFan
     * @param unsubscribe
     */
    private void updataPageData(String totalMoney, String canWidthMoney, String todayMoney, String finalFan, String newFan, String unsubscribe) {
        // Amounts get a yuan suffix, and the daily fan changes get signs. For example, newFan "5"
        // and unsubscribe "2" show as "+5" and "-2".
        tv_finalProxy_totalIncome.setText(totalMoney + "元");
        tv_finalProxy_canWidthMoney.setText(canWidthMoney + "元");
        tv_finalProxy_todayIncome.setText(todayMoney + "元");
        tv_finalProxy_finalFan.setText(finalFan);
        tv_finalProxy_newFan.setText("+" + newFan);
        tv_finalProxy_unsubscribe.setText("-" + unsubscribe);

    }

    /**
     * 跳转提现
     */
    private void go2WidthDraw() {
        Intent intent = new Intent(context, WidthdrawActivity.class);
        intent.putExtra("type", 3);
        intent.putExtra("agent_id", "");
        startActivity(intent);
    }

    /**
     * 请求服务器拿数据
     */
    private void getFinalProxyData() {
        // Both callbacks only forward to handler and never touch views, because these views may
        // only be changed on the thread that owns the handler.
        new Thread() {
            @Override
            public void run() {
                super.run();
                OkHttpUtils.doPost(context, StringUtil.getFinalProxyData, new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        handler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The body is read once, here, and passed on as a string in message.obj
                        // for handler case 1.
                        String result = response.body().string();
                        Message message = handler.obtainMessage();
                        message.what = 1;
                        message.obj = result;
                        handler.sendMessage(message);
                    }
                });
            }
        }.start();
    }

    /**
     * 解析终身粉丝数据
     *
     * @param result
     */
    private void parseFinalProxyData(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            // getInt and getString throw JSONException when a key is missing, which sends control
            // to the catch block.
            int code = jsonObject.getInt("status_code");
            String msg = jsonObject.getString("message");
            // Only status 200 fills the page. Any other code shows the server's message and leaves
            // the views as they were.
            if (code == 200) {
                JSONObject data_json = jsonObject.getJSONObject("data");
                // All values are read with getString, so numeric JSON values arrive as their text.
                // For example, 12.5 becomes "12.5" and then displays as "12.5元".
                String countMoney = data_json.getString("countMoney");
                String teMoney = data_json.getString("teMoney");
                String countTodayMoney = data_json.getString("countTodayMoney");

                //终身粉丝数
                String countNum = data_json.getString("countNum");
                //新增粉丝
                String countTodayNum = data_json.getString("countTodayNum");
                String countCancelNum = data_json.getString("countCancelNum");
                updataPageData(countMoney, teMoney, countTodayMoney, countNum, countTodayNum, countCancelNum);
            } else {
                showToast(msg + "");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A malformed response is passed to dateErr, and the previously shown figures stay on
            // screen.
            dateErr(e);
        }
    }

    @Override
    public void onLeftClick(View v) {
        super.onLeftClick(v);
        // The title bar's left button closes this screen.
        finish();
    }

}
