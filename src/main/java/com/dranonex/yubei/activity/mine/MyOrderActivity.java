/*
 * Builds a five-tab order screen: a ViewPager of Fg_OrderList pages, a MagicIndicator tab strip
 * above it, and a title bar whose left button closes the screen. onCreate reads the "index" extra
 * first. initView then finds the views and calls initTitleFragment, which fills the shared title
 * and fragment lists, installs MyPagerAdapter and connects the indicator through the
 * CommonNavigatorAdapter field. Both adapters size themselves from list_title and fetch from list,
 * so the two lists must match in count and order. Pager and indicator stay in step through
 * ViewPagerHelper.bind and the title click listeners.
 */
package com.dranonex.yubei.activity.mine;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dranonex.yubei.R;
import com.dranonex.yubei.base.BaseActivity;
import com.dranonex.yubei.fragment.mine.Fg_OrderList;
import com.dranonex.yubei.utils.DisplayUtils;
import com.gyf.barlibrary.ImmersionBar;
import com.hjq.bar.TitleBar;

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

/**
 * 我的订单
 */
public class MyOrderActivity extends BaseActivity {

    /**
     * Holds the activity itself, used as the Context when the navigator is built.
     */
    private Context context=this;

    private TitleBar titleBar;

    private MagicIndicator indicator;
    private ViewPager viewPager;
    //标题 集合
    private List<String> list_title = new ArrayList<>();
    //fragment集合
    private List<Fragment> list = new ArrayList<>();
    //当前默认显示
    private int index = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resetImmersionBar(); //页面重置
        setContentView(R.layout.layout_my_order);
        // The start tab must be read before initView, because initTitleFragment uses index for
        // both the pager and the indicator; with no extra it stays 0, the "全部" tab, and an extra
        // of 2 opens "待发货".
        index = getIntent().getIntExtra("index", 0);

        initView();
    }

    @Override
    public void resetImmersionBar() {
        // reset() drops bar settings made earlier. barColor makes both bars white, and the later
        // navigationBarColor call replaces only the navigation bar colour with colorPrimary. The
        // two-argument statusBarDarkFont adds 0.2 alpha to the status bar on devices that cannot
        // darken its text.
        ImmersionBar.with(this)
                .reset()
                .fitsSystemWindows(false)
                .statusBarColor(R.color.white)
                .barColor(R.color.white)
                .statusBarDarkFont(true)
                .flymeOSStatusBarFontColor(R.color.black)
                .statusBarDarkFont(true, 0.2f)
                .navigationBarColor(R.color.colorPrimary)
                .init();
    }




    private void initTitleFragment() {
        // Clearing both lists first stops titles and fragments from doubling if this runs again,
        // since the adapters count from these lists.
        list_title.clear();
        list.clear();
        list_title.add("全部");
        list_title.add("待付款");
        list_title.add("待发货");
        list_title.add("待收货");
        list_title.add("已完成");
        Fragment fg0, fg1, fg2, fg3, fg4;
        // Each page gets its own Fg_OrderList built with a string: empty for the first tab and "1"
        // to "4" for the rest, in the same order as the titles above.
        fg0 = new Fg_OrderList("");

        fg1 = new Fg_OrderList("1");
        fg2 = new Fg_OrderList("2");
        fg3 = new Fg_OrderList("3");
        fg4 = new Fg_OrderList("4");
        list.add(fg0);
        list.add(fg1);
        list.add(fg2);
        list.add(fg3);
        list.add(fg4);
        // setCurrentItem runs only after the adapter is set. ViewPager clamps an out-of-range
        // index from the intent into 0..4, so an extra of 9 shows the last tab.
        viewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        viewPager.setCurrentItem(index);
        // A limit of 5 with five pages keeps every page's fragment once created, so switching tabs
        // does not rebuild them.
        viewPager.setOffscreenPageLimit(list.size());
        CommonNavigator commonNavigator = new CommonNavigator(context);
        commonNavigator.setAdapter(adapter);
        // Adjust mode spreads the five titles evenly across the strip instead of letting it
        // scroll; follow-touch moves the indicator with the finger during a swipe.
        commonNavigator.setAdjustMode(true);

        commonNavigator.setFollowTouch(true);
        indicator.setNavigator(commonNavigator);
        // bind only forwards page changes made after it, so the pager's earlier jump to index is
        // pushed to the indicator by hand. Without this the blue line would start under the first
        // tab.
        indicator.onPageSelected(index);
        ViewPagerHelper.bind(indicator, viewPager);

    }

    @Override
    public void initView() {
        // The views must be found before initTitleFragment, which uses viewPager and indicator
        // directly.
        super.initView();
        titleBar = findViewById(R.id.tb_myOrder);
        indicator = findViewById(R.id.indicator_myOrder);
        viewPager = findViewById(R.id.vp_myOrder);
        initTitleFragment(); //Fragment及标题的初始化
        titleBar.setOnTitleBarListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public void onLeftClick(View v) {
        super.onLeftClick(v);
        finish();
    }

    @Override
    protected void initImmersionBar() {
        ImmersionBar.with(this)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true, 0.2f)
                .fitsSystemWindows(true)
                .statusBarDarkFont(true)
                .navigationBarDarkIcon(true)
                .flymeOSStatusBarFontColor(R.color.black)
                .init();
    }

    /**
     * As a field initialiser this runs when the activity is constructed, before onCreate, so it
     * already exists when initTitleFragment hands it to the navigator.
     */
    private CommonNavigatorAdapter adapter = new CommonNavigatorAdapter() {
        @Override
        public int getCount() {
            return list_title == null ? 0 : list_title.size();
        }

        @Override
        public IPagerTitleView getTitleView(Context context, final int index) {
            // Each title blends from gray #333333 to blue #108EE9 as its page is swiped into view.
            ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
            colorTransitionPagerTitleView.setNormalColor(Color.parseColor("#333333"));
            colorTransitionPagerTitleView.setSelectedColor(Color.parseColor("#108EE9"));
            colorTransitionPagerTitleView.setTextSize(15);
            colorTransitionPagerTitleView.setText(list_title.get(index));
            // index is final, so each listener keeps its own tab number; a tap moves the pager and
            // the bound indicator follows.
            colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(index);
                }
            });
            return colorTransitionPagerTitleView;
        }

        @Override
        public IPagerIndicator getIndicator(Context context) {
            // One blue underline shared by all tabs, 3 dp tall after conversion to pixels.
            LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
            linePagerIndicator.setColors(Color.parseColor("#108EE9"));
            linePagerIndicator.setLineHeight(DisplayUtils.dp2px(context, 3));
            linePagerIndicator.setMode(1);
            return linePagerIndicator;
        }
    };

    /**
     * getCount comes from list_title while getItem reads list, so getItem throws if list holds
     * fewer entries than there are titles.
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

        /**
         * Left empty so the superclass never detaches a page's fragment when it leaves the
         * offscreen window; every created page stays attached.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

        }
    }

}
