/*
 * Hosts a tabbed list of repayment plans. initView finds the title bar, tab strip and pager, then
 * initTitleFragment builds five tab titles and five Fg_PlanOrder pages from two parallel arrays,
 * sets the pager adapter, and attaches a MagicIndicator navigator to the pager. list_title feeds
 * the navigator adapter and list feeds MyPagerAdapter, so both lists must keep the same length and
 * order for a tab to select its own page. Tapping a title moves the pager, and ViewPagerHelper
 * makes swiping the pager move the indicator.
 */
package com.dranonex.yubei.activity.homepage;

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
import com.dranonex.yubei.fragment.homepage.Fg_PlanOrder;
import com.dranonex.yubei.utils.DisplayUtils;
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
 * 还款计划：one Fg_PlanOrder page per plan status, the way MyOrderActivity hosts its order pages.
 */
public class PlanOrderActivity extends BaseActivity {

    private Context context = this;
    private TitleBar titleBar;
    private MagicIndicator indicator;
    private ViewPager viewPager;
    /**
     * Tab titles at the same indices as the pages in list; filled once by initTitleFragment and
     * read by the navigator adapter's getCount and getTitleView.
     */
    private List<String> list_title = new ArrayList<>();
    private List<Fragment> list = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_plan_order);
        initView();
    }

    @Override
    public void initView() {
        super.initView();
        titleBar = findViewById(R.id.tb_planOrder);
        indicator = findViewById(R.id.indicator_planOrder);
        viewPager = findViewById(R.id.vp_planOrder);
        // Needs titleBar, indicator and viewPager to be found first, because it sets the adapter
        // and binds the indicator to the pager.
        initTitleFragment();
        titleBar.setOnTitleBarListener(this);
    }

    /**
     * Tab titles and the status each page sends: 0 all, 1 running, 4 unpaid, 2 paused or failed,
     * 3 completed (the statuses of the plan detail).
     */
    private void initTitleFragment() {
        String[] titles = {"全部", "执行中", "待支付", "已暂停", "已完成"};
        // status[i] goes to the page titled titles[i], so the two arrays must keep the same length
        // and order; for example, index 2 pairs "待支付" with status 4.
        int[] status = {0, 1, 4, 2, 3};
        for (int i = 0; i < titles.length; i++) {
            list_title.add(titles[i]);
            list.add(new Fg_PlanOrder(status[i]));
        }
        viewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        // A limit equal to the page count (5) keeps every page attached while swiping, so no page
        // rebuilds its view when the user returns to it.
        viewPager.setOffscreenPageLimit(list.size());
        CommonNavigator commonNavigator = new CommonNavigator(context);
        // adapter is a field initialiser, so it already exists when onCreate runs; its getCount
        // reads list_title, which the loop above has just filled.
        commonNavigator.setAdapter(adapter);
        // Adjust mode spreads the titles evenly across the strip's width instead of laying them
        // out in a scrolling row.
        commonNavigator.setAdjustMode(true);
        indicator.setNavigator(commonNavigator);
        // Binding makes pager scrolls drive the indicator; the other direction comes from each
        // title's click listener.
        ViewPagerHelper.bind(indicator, viewPager);
    }

    @Override
    public void onLeftClick(View v) {
        super.onLeftClick(v);
        finish();
    }

    private CommonNavigatorAdapter adapter = new CommonNavigatorAdapter() {
        @Override
        public int getCount() {
            return list_title.size();
        }

        @Override
        public IPagerTitleView getTitleView(Context context, final int index) {
            ColorTransitionPagerTitleView titleView = new ColorTransitionPagerTitleView(context);
            titleView.setNormalColor(Color.parseColor("#333333"));
            titleView.setSelectedColor(Color.parseColor("#108EE9"));
            titleView.setTextSize(15);
            titleView.setText(list_title.get(index));
            // index is final so the lambda can capture it; a tap selects the page at the same
            // position as the title.
            titleView.setOnClickListener(v -> viewPager.setCurrentItem(index));
            return titleView;
        }

        @Override
        public IPagerIndicator getIndicator(Context context) {
            LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
            linePagerIndicator.setColors(Color.parseColor("#108EE9"));
            // The 3dp height is converted to pixels, so the underline keeps the same physical
            // thickness across screen densities.
            linePagerIndicator.setLineHeight(DisplayUtils.dp2px(context, 3));
            linePagerIndicator.setMode(1);
            return linePagerIndicator;
        }
    };

    /**
     * Serves pages straight from list, and getItem returns the same instance each time, so each
     * Fg_PlanOrder is created only once, in initTitleFragment.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return list.get(position);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        /**
         * Pages are kept, like MyOrderActivity's, so each keeps its list and refresh state.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

        }
    }
}
