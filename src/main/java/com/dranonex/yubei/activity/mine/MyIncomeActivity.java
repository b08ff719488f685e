/*
 * Shows the user's income summary above a two-tab pager of income and withdrawal records, and
 * opens the withdrawal screen. getUserMsg fetches the summary on a worker thread through
 * OkHttpUtils. The handler brings the body back to the main thread, ends the pull-to-refresh and
 * passes the body to parseUserMsg, which fills the text views. A pull or a WidthDrawSucceedEvent
 * reloads the summary and both tab fragments. The navigator adapter and pager adapter both read
 * list_title and list, which initTitle_Fragment fills in the same order.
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
import android.widget.LinearLayout;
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
import okhttp3.Callback;
import okhttp3.Response;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class MyIncomeActivity extends BaseActivity {

    private Context context = MyIncomeActivity.this;

    private TitleBar titleBar;
    private SmartRefreshLayout refreshLayout;
    private TextView tv_myIncome_totalIncome,tv_myIncome_canWidthMoney,tv_myIncome_widthDraw,
            tv_todayIncome, tv_expectIncome;
    private MagicIndicator indicator;
    private ViewPager viewPager;
    /**
     * Held as fields so doRefresh can reach both pages. They are set in initTitle_Fragment, which
     * initView runs on the main thread before any pull can happen.
     */
    private Fg_Income fg_income,fg_widthdraw;
    private LinearLayout rl_todayIncome,rl_expectIncome;


    /**
     * Index-aligned with list_title: position 0 is income, 1 is withdrawal.
     */
    private List<Fragment> list = new ArrayList<>();
    private List<String> list_title = new ArrayList<>();

    /**
     * Bound to the main thread's looper because the activity is built there. Code 0, a failed
     * summary request, is only logged; code 1 carries the response body.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0:
                    refreshLayout.finishRefresh(false);
                    sLog("获取用户信息失败");
                    break;
                case 1:
                    refreshLayout.finishRefresh(true);
                    String result = (String)msg.obj;
                    parseUserMsg(result);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resetImmersionBar();
        setContentView(R.layout.my_income);
        initView();
    }

    /**
     * Both lists are cleared first so a second call does not duplicate the tabs. The two pages are
     * the same fragment class and differ only in the second constructor argument: 2 for income, 1
     * for withdrawal.
     */
    private void initTitle_Fragment(){
        list_title.clear();
        list.clear();
        list_title.add("收入");
        list_title.add("提现");

        fg_income = new Fg_Income(1,2,20);
        fg_widthdraw = new Fg_Income(1,1,20);

        list.add(fg_income);
        list.add(fg_widthdraw);

        viewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        viewPager.setCurrentItem(0);
        // With two pages the limit is 2, so neither page is detached while the other is shown, and
        // both can be refreshed at any time.
        viewPager.setOffscreenPageLimit(list.size());


        CommonNavigator navigator = new CommonNavigator(context);
        // adapter is a field initializer, so it already exists when this runs during onCreate.
        navigator.setAdapter(adapter);
        navigator.setAdjustMode(true);
        navigator.setFollowTouch(true);
        indicator.setNavigator(navigator);
        // Binding keeps the indicator in step with swipes; tab clicks go the other way through
        // each title view's listener.
        ViewPagerHelper.bind(indicator,viewPager);
    }

    @Override
    public void initView() {
        super.initView();

        titleBar = findViewById(R.id.tb_myIncome);
        refreshLayout = findViewById(R.id.refresh_myIncome);
        // initRefresh installs the pull listener and turns load-more off, since this screen only
        // reloads.
        initRefresh(refreshLayout,context);
        tv_myIncome_totalIncome = findViewById(R.id.tv_myIncome_totalIncome);
        tv_myIncome_canWidthMoney = findViewById(R.id.tv_myIncome_canWidthMoney);
        tv_myIncome_widthDraw = findViewById(R.id.tv_myIncome_widthDraw);
        rl_todayIncome = findViewById(R.id.rl_todayIncome);
        tv_todayIncome = findViewById(R.id.tv_todayIncome);
        rl_expectIncome = findViewById(R.id.rl_expectIncome);
        tv_expectIncome = findViewById(R.id.tv_expectIncome);
        indicator = findViewById(R.id.indicator_myIncome);
        viewPager = findViewById(R.id.vp_myIncome);

        initTitle_Fragment();

        titleBar.setOnTitleBarListener(this);
        // This activity handles clicks for the withdraw button and both income rows, but its
        // onClick only acts on the withdraw button, so row clicks reach only the base class.
        tv_myIncome_widthDraw.setOnClickListener(this);
        rl_todayIncome.setOnClickListener(this);
        rl_expectIncome.setOnClickListener(this);

        getUserMsg();
    }

    @Override
    public void initRefresh(SmartRefreshLayout refreshLayout, Context context) {
        super.initRefresh(refreshLayout, context);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                doRefresh();
            }
        });
        refreshLayout.setEnableLoadMore(false);
    }

    /**
     * The refresh animation is ended by the handler when the summary request returns; each
     * fragment reloads its own list.
     */
    public void doRefresh(){
        super.doRefresh();
        getUserMsg();
        fg_income.doRefresh();
        fg_widthdraw.doRefresh();
    }

    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id==R.id.tv_myIncome_widthDraw){
            go2Widthdraw();
        }
    }

    /**
     * A successful withdrawal delivered through EventBus triggers the same full reload as a pull,
     * so the withdrawable amount and the withdrawal tab are updated.
     */
    @Subscribe
    public void widthDrawSucceed(WidthDrawSucceedEvent event){
        doRefresh();
    }


    private CommonNavigatorAdapter adapter = new CommonNavigatorAdapter() {
        @Override
        public int getCount() {
            // Returns 0 if list_title is null, otherwise the tab count, which is 2 once
            // initTitle_Fragment has run.
            return list_title==null?0:list_title.size();
        }

        @Override
        public IPagerTitleView getTitleView(Context context, int index) {
            ColorTransitionPagerTitleView colorTransitionPagerTitleView =
                    new ColorTransitionPagerTitleView(context);
            // Black when unselected and blue when selected; the title view blends between the two
            // as the pager scrolls.
            colorTransitionPagerTitleView.setNormalColor(Color.parseColor("#000000"));
            colorTransitionPagerTitleView.setSelectedColor(Color.parseColor("#108EE9"));
            colorTransitionPagerTitleView.setTextSize(15);
            colorTransitionPagerTitleView.setText(list_title.get(index));
            colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // index is the captured parameter, so each title moves the pager to its own
                    // page.
                    viewPager.setCurrentItem(index);
                }
            });
            return colorTransitionPagerTitleView;
        }

        @Override
        public IPagerIndicator getIndicator(Context context) {
            LinePagerIndicator indicator = new LinePagerIndicator(context);
            indicator.setColors(Color.parseColor("#108EE9"));
            indicator.setLineHeight(DisplayUtils.dp2px(context,3));
            // The 3dp line is sized to the title text rather than the whole tab.
            indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);

            return indicator;
        }
    };

    /**
     * Returns the fragments already created in initTitle_Fragment, so the pages shown are the same
     * instances that doRefresh calls.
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
            return list_title.size();
        }

        // Pages are kept alive; nothing is destroyed
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }
    }

    /**
     * Each value is shown exactly as the server sent it, with the 元 suffix appended; no number
     * formatting is done here.
     */
    private void updataPageData(String totalIncome,String canWidthDrawMoney,String todayIncome,
                                String expectIncome){
        tv_myIncome_totalIncome.setText(totalIncome+"元");
        tv_myIncome_canWidthMoney.setText(canWidthDrawMoney+"元");
        tv_todayIncome.setText(todayIncome+"元");
        tv_expectIncome.setText(expectIncome+"元");
    }

    private void go2Widthdraw(){
        Intent intent = new Intent(context,WidthdrawActivity.class);
        intent.putExtra("type",2);
        intent.putExtra("agent_id","");
        startActivity(intent);
    }

    private void getUserMsg(){
        new Thread(){
            @Override
            public void run() {
                super.run();
                OkHttpUtils.doPost(context, StringUtil.getUserMsg, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        handler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // Only the body string crosses to the main thread, where parseUserMsg
                        // runs.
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
     * On status 200 the four values are read from data as strings and shown. A non-200 status only
     * shows the server message, so the previous values stay on screen. A missing key or a
     * malformed body goes to dateErr with the exception.
     */
    private void parseUserMsg(String result){
        try {
            JSONObject jsonObject = new JSONObject(result);
            int status_code = jsonObject.getInt("status_code");
            String message = jsonObject.getString("message");
            if (status_code==200){
                JSONObject data_object = jsonObject.getJSONObject("data");
                String profit = data_object.getString("profit");//总收益
                String fen_money = data_object.getString("fen_money");//可提现金额
                String ProfitLogCount = data_object.getString("ProfitLogCount");//今日收益
                String estimateProfitLogCount = data_object.getString("estimateProfitLogCount");//预计收益

                updataPageData(profit,fen_money,ProfitLogCount,estimateProfitLogCount);
            }else{
                showToast(""+message);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            dateErr(e);
        }
    }


    /**
     * Title bar back button closes the screen.
     */
    public void onLeftClick(View v) {
        super.onLeftClick(v);
        finish();
    }
}
