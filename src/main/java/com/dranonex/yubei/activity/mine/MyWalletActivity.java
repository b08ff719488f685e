/*
 * Shows the signed-in user's wallet: a balance fetched from the server, plus a two-page pager of
 * Fg_Income lists under a tab strip. onCreate sets the layout and calls initView, which wires
 * pull-to-refresh and the title bar, builds the pages, then requests the balance. The pages must
 * exist before doRefresh runs, because it calls into both of them. The balance request runs on a
 * background thread and reports to handler as message 0 (failure) or 1 (body text), which ends the
 * refresh and fills the balance view. A pull, or a delivered WidthDrawSucceedEvent, reloads the
 * balance and both pages.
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

import butterknife.BindView;
import butterknife.OnClick;

import com.dranonex.yubei.R;
import com.dranonex.yubei.base.BaseActivity;
import com.dranonex.yubei.event.WidthDrawSucceedEvent;
import com.dranonex.yubei.fragment.mine.Fg_Income;
import com.dranonex.yubei.utils.DisplayUtils;
import com.dranonex.yubei.utils.OkHttpUtils;
import com.dranonex.yubei.utils.StringUtil;
import com.hjq.bar.TitleBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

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
 * @Description:我的钱包
 */
public class MyWalletActivity extends BaseActivity {

    @BindView(R.id.tb_myWallet)
    TitleBar titleBar;
    @BindView(R.id.tv_widthDraw_myWallet)
    TextView tv_width;
    @BindView(R.id.tv_yuer_myWallet)
    TextView tv_yuer;
    @BindView(R.id.indicator_myWallet)
    MagicIndicator indicator;
    @BindView(R.id.vp_myWallet)
    ViewPager viewPager;
    @BindView(R.id.refresh_myWallet)
    SmartRefreshLayout refreshLayout;

    private Context context = this;

    /**
     * Pages and tab titles are paired by index. MyPagerAdapter takes its count from list_title but
     * reads pages from list, so both lists must grow and shrink together.
     */
    private List<Fragment> list = new ArrayList<>();
    private List<String> list_title = new ArrayList<>();

    /**
     * Kept apart from list so doRefresh can reach each page directly; null until
     * initTitle_Fragment runs.
     */
    private Fg_Income fg_income;
    private Fg_Income fg_widthdraw;

    /**
     * Created during field initialization, so it is bound to the looper of the thread constructing
     * the activity. Request callbacks post here, so view updates run on that thread and not on the
     * request thread.
     */
    @SuppressLint("HandlerLeak")
    private android.os.Handler handler = new android.os.Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result;
            // The codes are set in getUserMsg: 0 for a failed request, 1 with the response body as
            // obj.
            switch (msg.what) {
                case 0:
                    // Ends the pull-to-refresh animation in its failed state; without this call
                    // the spinner from a pull would keep running.
                    refreshLayout.finishRefresh(false);
                    sLog("获取用户信息失败");
                    break;
                case 1:
                    //解析用户信息
                    refreshLayout.finishRefresh(true);
                    result = (String) msg.obj;
                    parseUserMsg(result);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(@androidx.annotation.Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.layout_my_wallet);
        initView();
    }

    /**
     * @des 初始化Title和Fragment
     */
    private void initTitle_Fragment() {
        // Clearing first keeps both lists at exactly two entries if this method is ever called
        // again.
        list_title.clear();
        list.clear();

        list_title.add("收支");
        list_title.add("提现");

        // Both pages are the same fragment type; only the second constructor argument differs
        // between the income page and the withdraw page.
        fg_income = new Fg_Income(4, 2, 10);
        fg_widthdraw = new Fg_Income(4, 1, 10);

        list.add(fg_income);
        list.add(fg_widthdraw);

        // Adapter, pager and indicator setup must follow the filling of the lists, because each of
        // them reads the list sizes.
        viewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        viewPager.setCurrentItem(0);
        // With two pages this limit is 2, which keeps both fragments loaded while the other page
        // is shown.
        viewPager.setOffscreenPageLimit(list.size());//预加载所有页面

        CommonNavigator commonNavigator = new CommonNavigator(context);
        // adapter is a field initializer, so it already exists when onCreate reaches this method.
        commonNavigator.setAdapter(adapter);
        // Adjust mode splits the strip width evenly among the titles instead of letting them
        // scroll.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setFollowTouch(true);
        indicator.setNavigator(commonNavigator);
        // Binding makes the indicator follow page swipes; taps on titles move the pager through
        // the listener set in getTitleView.
        ViewPagerHelper.bind(indicator, viewPager);
    }

    @Override
    public void initView() {
        super.initView();
        // initRefresh is overridden below, so this call installs this page's refresh listener and
        // turns off load-more.
        initRefresh(refreshLayout, context);
        titleBar.setOnTitleBarListener(this);

        //初始化Title和Fragment
        initTitle_Fragment();
        //获取用户信息
        getUserMsg();
    }

    @Override
    public void initRefresh(SmartRefreshLayout refreshLayout, Context context) {
        super.initRefresh(refreshLayout, context);
        refreshLayout.setOnRefreshListener(refresh -> doRefresh());
        refreshLayout.setEnableLoadMore(false);//不要上拉加载
    }

    @Override
    public void doRefresh() {
        // Reloads the balance and tells each page to reload. fg_income and fg_widthdraw must
        // already be set, and initView sets them before the refresh listener can fire.
        super.doRefresh();
        getUserMsg();
        //子Fragment刷新
        fg_income.doRefresh();
        fg_widthdraw.doRefresh();
    }

    @OnClick(R.id.tv_widthDraw_myWallet)
    public void onViewClicked() {
        go2Widthdraw();
    }

    /**
     * 提现完成监听
     *
     * @param event
     */
    @Subscribe
    public void widthDrawSucceed(WidthDrawSucceedEvent event) {
        // Runs when a WidthDrawSucceedEvent is delivered here. A withdrawal affects both the
        // balance and the withdraw list, so everything is reloaded.
        doRefresh();
    }

    /**
     * 提现
     */
    private void go2Widthdraw() {
        Intent intent = new Intent(context, WidthdrawActivity.class);
        // Extras read by WidthdrawActivity; this screen always sends type 1.
        intent.putExtra("type", 1);
        intent.putExtra("agent_id", "");
        startActivity(intent);
    }

    //获取用户信息
    private void getUserMsg() {
        // Whichever thread the callback runs on, the result goes through handler before any view
        // is touched.
        new Thread() {
            @Override
            public void run() {
                super.run();
                OkHttpUtils.doPost(context, StringUtil.getUserMsg, new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        handler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // Reading the body here keeps I/O out of handleMessage; the text becomes
                        // msg.obj for case 1.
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

    //解析用户信息
    private void parseUserMsg(String result) {
        try {
            // Expects status_code and message at the top level. A missing key or a non-JSON body
            // throws JSONException and ends at dateErr.
            JSONObject jsonObject = new JSONObject(result);
            int status = jsonObject.getInt("status_code");
            String message = jsonObject.getString("message");

            if (status == 200) {
                JSONObject data = jsonObject.getJSONObject("data");
                String yuer = data.getString("money");
                // Only data.money is shown, with the yuan suffix appended: money "12.50" displays
                // as "12.50元".
                tv_yuer.setText("" + yuer + "元");
            } else {
                // Any status other than 200 shows the server's message and leaves the balance
                // unchanged.
                showToast("" + message);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            dateErr(e);
        }
    }

    @Override
    public void onLeftClick(View v) {
        super.onLeftClick(v);
        finish();
    }

    /**
     * Supplies the tab strip: one title view per list_title entry, and a single underline
     * indicator.
     */
    private CommonNavigatorAdapter adapter = new CommonNavigatorAdapter() {
        @Override
        public int getCount() {
            return list_title == null ? 0 : list_title.size();
        }

        @Override
        public IPagerTitleView getTitleView(Context context, int index) {
            ColorTransitionPagerTitleView titleView = new ColorTransitionPagerTitleView(context);
            titleView.setNormalColor(Color.parseColor("#000000"));
            titleView.setSelectedColor(Color.parseColor("#108EE9"));
            titleView.setTextSize(15f);
            // index equals the pager position, so a tap on title i selects page i.
            titleView.setText(list_title.get(index));
            titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(index);
                }
            });
            return titleView;
        }

        @Override
        public IPagerIndicator getIndicator(Context context) {

            LinePagerIndicator indicator = new LinePagerIndicator(context);
            indicator.setColors(Color.parseColor("#108EE9"));
            // Converts 3 dp to pixels for the current screen density.
            indicator.setLineHeight(DisplayUtils.dp2px(context, 3));
            // Wrap-content mode sizes the underline to the width of the title text instead of the
            // whole tab.
            indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);//根据文本宽度
            return indicator;
        }
    };

    /**
     * Serves the fixed fragments held in list, so getItem never creates a page on demand.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @androidx.annotation.Nullable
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


        /**
         * The empty body skips the base class's detach step, so a page leaving the offscreen range
         * keeps its fragment attached.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }
    }
}
