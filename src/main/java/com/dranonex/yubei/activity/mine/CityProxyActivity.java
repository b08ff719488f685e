/*
 * Shows a city agent's earnings screen: header figures loaded from the server, plus two swipeable
 * tabs of Fg_Income fragments for income and withdrawal records. Header data goes from getPageData
 * on a worker thread, through the OkHttp callback, to the main-thread handler, which ends the
 * pull-to-refresh and passes the JSON to parsePageData to fill the text views. The id field is
 * state shared by every step. It starts empty, is replaced by each successful response and by a
 * ChoiceCityEvent, and is handed to both fragments on refresh. initView must run before any
 * refresh, because doRefresh uses the fragments it creates.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dranonex.yubei.R;
import com.dranonex.yubei.base.BaseActivity;
import com.dranonex.yubei.bean.mine.CityProxyBean;
import com.dranonex.yubei.bean.other.RParams;
import com.dranonex.yubei.event.ChoiceCityEvent;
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

public class CityProxyActivity extends BaseActivity {
    private Context context=this;
    private TitleBar titleBar;
    private SmartRefreshLayout refreshLayout;
    private TextView tv_cityProxy_city,
            tv_cityProxy_totalIncome,
            tv_cityProxy_chageCity,
            tv_cityProxy_canWidthMoney,
            tv_cityProxy_widthDraw,
            tv_cityProxy_todayIncome,
            tv_cityProxy_AreaUser;

    private MagicIndicator indicator;
    private ViewPager viewPager;
    private List<Fragment> list=new ArrayList<>();
    private List<String> list_title=new ArrayList<>();
    private Fg_Income fg_income,fg_widthdraw;

    /**
     * Agent id sent with every header request, given to both fragments and passed to the
     * withdrawal screen. The withdraw button does nothing while it is empty.
     */
    private String id="";
    /**
     * The handler is built as a field during construction on the main thread, so handleMessage
     * runs there and may touch views. what 0 marks a failed request and what 1 carries the
     * response body string in obj.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0:
                    // A failed request only stops the spinner in its failed state; the figures
                    // already shown stay as they were.
                    refreshLayout.finishRefresh(false);
                    break;
                case 1:
                    refreshLayout.finishRefresh(true);//刷新成功
                    String response=(String)msg.obj;
                    parsePageData(response);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resetImmersionBar();
        setContentView(R.layout.layout_city_proxy);
        initView();
    }

    /**
     * Builds the tab strip. The tab count follows list_title, so titles must be added before the
     * navigator is given this adapter, as initTitle_Fragment does.
     */
    private CommonNavigatorAdapter adapter=new CommonNavigatorAdapter() {
        @Override
        public int getCount() {
            return list_title==null?0:list_title.size();
        }

        @Override
        public IPagerTitleView getTitleView(Context context, final int index) {
            ColorTransitionPagerTitleView view=new ColorTransitionPagerTitleView(context);
            view.setNormalColor(Color.parseColor("#000000"));//设置字体颜色
            view.setSelectedColor(Color.parseColor("#108EE9"));
            view.setTextSize(15);
            view.setText(list_title.get(index));
            // index is final, so each tab's listener keeps its own position and a tap jumps the
            // pager to that page.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(index);
                }
            });
            return view;
        }

        @Override
        public IPagerIndicator getIndicator(Context context) {
            LinePagerIndicator indicator =new LinePagerIndicator(context);
            indicator.setColors(Color.parseColor("#108EE9"));
            indicator.setLineHeight(DisplayUtils.dp2px(context,3));
            indicator.setMode(1);
            return indicator;
        }
    };
    /**
     * Clears both lists first so a repeated call does not double the tabs. It then creates the two
     * fragments with the current id, wires the pager and indicator, and requests header data.
     */
    private void initTitle_Fragment(){
        list_title.clear();
        list.clear();
        list_title.add("收入");
        list_title.add("提现");

        // Both fragments get first argument 2 and differ only in the second: 2 for the income tab,
        // 1 for the withdrawal tab.
        fg_income=new Fg_Income(2,2,id);
        fg_widthdraw=new Fg_Income(2,1,id);

        list.add(fg_income);
        list.add(fg_widthdraw);

        viewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        viewPager.setCurrentItem(0);
        // With a limit equal to the page count (2), the pager keeps both fragments attached, so
        // doRefresh can refresh the tab that is not on screen.
        viewPager.setOffscreenPageLimit(list.size());

        CommonNavigator navigator=new CommonNavigator(context);
        navigator.setAdapter(adapter);
        navigator.setAdjustMode(true);//设置适应模式，每个tab平分屏幕
        navigator.setFollowTouch(true);//跟手指，放开后细线回到该选项上

        indicator.setNavigator(navigator);
        // Links the indicator to the pager so the underline and title colours follow swipes and
        // page changes.
        ViewPagerHelper.bind(indicator,viewPager);

        getPageData(id);
    }

    @Override
    public void initView() {
        super.initView();
        titleBar=findViewById(R.id.tb_cityProxy);
        refreshLayout=findViewById(R.id.refresh_cityProxy);
        initRefresh(refreshLayout,context);
        tv_cityProxy_city=findViewById(R.id.tv_cityProxy_city);
        tv_cityProxy_totalIncome=findViewById(R.id.tv_cityProxy_totalIncome);
        tv_cityProxy_chageCity=findViewById(R.id.tv_cityProxy_chageCity);
        tv_cityProxy_canWidthMoney=findViewById(R.id.tv_cityProxy_canWidthMoney);
        tv_cityProxy_widthDraw=findViewById(R.id.tv_cityProxy_widthDraw);
        tv_cityProxy_todayIncome=findViewById(R.id.tv_cityProxy_todayIncome);
        tv_cityProxy_AreaUser=findViewById(R.id.tv_cityProxy_AreaUser);
        indicator=findViewById(R.id.indicator_cityProxy);
        viewPager=findViewById(R.id.vp_cityProxy);

        initTitle_Fragment();

        // The activity itself handles the clicks: onLeftClick for the back arrow and onClick for
        // the two text buttons.
        titleBar.setOnTitleBarListener(this);
        tv_cityProxy_chageCity.setOnClickListener(this);
        tv_cityProxy_widthDraw.setOnClickListener(this);

        getPageData(id);
    }

    @Override
    public void initRefresh(SmartRefreshLayout refreshLayout, Context context) {
        super.initRefresh(refreshLayout, context);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                doRefresh();
            }
        });
        // Only pull-down refresh is enabled; paging of records is left to the fragments.
        refreshLayout.setEnableLoadMore(false);
    }

    /**
     * Runs on pull-down, after a successful withdrawal, and after a city is chosen. It reloads the
     * header with the current id, then gives that id to both fragments before they reload, so the
     * tabs match the selected city.
     */
    @Override
    public void doRefresh() {
        super.doRefresh();
        getPageData(id);
        fg_income.setAgent_id(id);fg_widthdraw.setAgent_id(id);
        fg_income.doRefresh();fg_widthdraw.doRefresh();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.tv_cityProxy_chageCity:go2ChangeCity();break;
            // A withdrawal can start only once an id is known, whether from a response or from a
            // city choice.
            case R.id.tv_cityProxy_widthDraw:if(!id.equals(""))go2WidthDraw(id);break;
            default:break;
        }
    }
    @Subscribe
    public void widthDrawSucceed(WidthDrawSucceedEvent event){
        doRefresh();
    }

    @Subscribe
    public void updataCity(ChoiceCityEvent event){
        CityProxyBean bean=event.getCityProxyBean();
        if(bean!=null){
            id=bean.getId();
            doRefresh();
        }
    }

    /**
     * Adds fixed labels and units to the raw strings. For example, AreaUser "120" with
     * AreaUser_Today "5" shows "120(+5)", and totalIncome "300.00" shows "总收益：300.00元".
     */
    private void updataPageData(String CityName,String totalIncome,String canWidthMoney,
                                String todayIncome,String AreaUser,String AreaUser_Today){
        tv_cityProxy_city.setText("代理城市："+CityName);
        tv_cityProxy_totalIncome.setText("总收益："+totalIncome+"元");
        tv_cityProxy_canWidthMoney.setText(canWidthMoney+"元");
        tv_cityProxy_todayIncome.setText(todayIncome+"元");
        tv_cityProxy_AreaUser.setText(AreaUser+"(+"+AreaUser_Today+")");
    }

    private void go2WidthDraw(String id){
        Intent intent=new Intent(context,WidthdrawActivity.class);
        // WidthdrawActivity receives type 4 and the agent id as extras.
        intent.putExtra("type",4);
        intent.putExtra("agent_id",id);
        startActivity(intent);
    }

    private void go2ChangeCity(){
        Intent intent=new Intent(context,ChoiceCityActivity.class);
        startActivity(intent);
    }

    /**
     * Posts the id to the city-proxy endpoint. The callbacks may run off the main thread, so they
     * only post messages to the handler and never touch views.
     */
    private void getPageData(String id){
        new Thread(){
            @Override
            public void run() {
                super.run();
                List<RParams> list=new ArrayList<>();
                list.add(new RParams("id",id));
                OkHttpUtils.doPost(context, StringUtil.getCityProxyData, list, new Callback() {
                    @Override
                    public void onFailure(@NonNull Call call, @NonNull IOException e) {
                        handler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                        // The body is read as a string whatever the HTTP status; success is judged
                        // later from status_code inside the JSON.
                        String res=response.body().string();
                        Message message=handler.obtainMessage();
                        message.what=1;
                        message.obj=res;
                        handler.sendMessage(message);
                    }
                });
            }
        }.start();
    }

    /**
     * Expects status_code, message and data. Because message is read before the code is checked, a
     * response without it takes the error path even with code 200. Any malformed JSON or missing
     * key ends in dateErr, and no view is updated.
     */
    private void parsePageData(String response){
        try {
            JSONObject ob=new JSONObject(response);
            int code=ob.getInt("status_code");
            String message=ob.getString("message");
            if(code==200){
                JSONObject obj=ob.getJSONObject("data");
                // The server's id replaces the current one, so later refreshes and the withdraw
                // button use it.
                id=obj.getString("id");
                // This value and agent_level_name are read but thrown away. Their only effect is
                // that if either key is missing, the exception skips the whole update.
                obj.getInt("agent_level");
                String cityName=obj.getString("name");
                String canWidthMoney=obj.getString("money");
                String totalIncome=obj.getString("moneys");
                obj.getString("agent_level_name");

                String AreaUser_today=obj.getString("countTodayNum");
                String AreaUser=obj.getString("countNum");
                String todayMoney=obj.getString("countTodayMoney");

                // Argument order follows updataPageData's parameters, so countTodayMoney fills
                // today's income and countTodayNum goes in the brackets after the user count.
                updataPageData(cityName,totalIncome,canWidthMoney,todayMoney,AreaUser,AreaUser_today);
            }else {
                showToast(""+message);
            }
        }catch (JSONException e){
            e.printStackTrace();
            dateErr(e);
        }
    }

    @Override
    public void onLeftClick(View v) {
        super.onLeftClick(v);
        // The title bar's back arrow closes the screen.
        finish();
    }

    /**
     * Being an inner class, it reads the activity's list and list_title directly. getCount uses
     * list_title, so both lists must stay the same length.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {// 传入FragmentManager

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return list_title.get(position);
        }

        @Override
        public Fragment getItem(int position) {// 获取碎片
            return list.get(position);
        }

        @Override
        public int getCount() {// 获取个数
            return list_title.size();
        }

        /**
         * Left empty without calling the superclass, so a fragment that leaves the offscreen range
         * is not removed from the pager.
         */
        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {

        }
    }

}
