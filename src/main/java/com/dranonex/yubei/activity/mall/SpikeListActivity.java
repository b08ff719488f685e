/*
 * Shows a screen with two swipeable fragment pages under a MagicIndicator tab strip, and a title
 * bar whose left button closes the screen. onCreate sets up the status bar and layout, then
 * initView finds the views and calls initTitle_Fragment. That method fills the title and fragment
 * lists, attaches the pager adapter and builds the navigator. The pager adapter and the navigator
 * adapter both read list_title, so the tab count matches the page count only while list and
 * list_title are filled together, in the same order.
 */
package com.dranonex.yubei.activity.mall;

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
import com.dranonex.yubei.fragment.mall.Fg_SpikeNotice;
import com.dranonex.yubei.fragment.mall.Fg_Spiking;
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

public class SpikeListActivity extends BaseActivity {
    private Context context =this;
    private TitleBar titleBar;
    private MagicIndicator indicator;
    private ViewPager viewPager;
    
    /**
     * Titles by page index; each entry needs a fragment at the same index in list, because getItem
     * indexes list by the same position.
     */
    private List<String> list_title=new ArrayList<>();
    private List<Fragment> list=new ArrayList<>();
    
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resetImmersionBar();
        setContentView(R.layout.layout_spike_list);
    
        initView();
    }
    
    private void initTitle_Fragment() {
        list_title.clear();
        list_title.add("秒杀中");
        list_title.add("秒杀预告");
    
        Fg_Spiking fg_spiking=new Fg_Spiking();
        Fg_SpikeNotice fg_spikeNotice=new Fg_SpikeNotice();
        list.add(fg_spiking);
        list.add(fg_spikeNotice);
    
        // FragmentPagerAdapter calls getItem only for pages it has not yet added, so the fragments
        // in list are handed over once and then kept by the fragment manager.
        MyPagerAdapter pagerAdapter=new MyPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        // The limit equals the page count (2 here), so both pages stay attached as the user swipes
        // between them.
        viewPager.setOffscreenPageLimit(list.size());
    
        CommonNavigator navigator=new CommonNavigator(context);
        // adapter is a field initializer, so it already exists when onCreate reaches this line,
        // even though it is declared further down.
        navigator.setAdapter(adapter);
        // Adjust mode spreads the titles evenly across the indicator width instead of making them
        // scroll.
        navigator.setAdjustMode(true);
        navigator.setFollowTouch(true);
    
        indicator.setNavigator(navigator);
        // bind passes ViewPager scroll and selection events to the indicator, so the underline and
        // title colours follow swipes. Taps on a title go the other way, through the click
        // listeners set in getTitleView.
        ViewPagerHelper.bind(indicator,viewPager);
    }
    
    
    @Override
    public void initView() {
        super.initView();
    
        titleBar = findViewById(R.id.tb_spikeList);
        indicator = findViewById(R.id.indicator_spikeList);
        viewPager = findViewById(R.id.vp_spikeList);
    
        // Must come after the findViewById calls, because initTitle_Fragment uses viewPager and
        // indicator.
        initTitle_Fragment();
    
        titleBar.setOnTitleBarListener(this);
    }
    
    /**
     * Pager adapter backed by the activity's lists; one position indexes both list_title and list.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }
        
        
        @Override
        @Nullable
        public CharSequence getPageTitle(int position) {
            return list_title.get(position);
        }
        
        @Override
        public Fragment getItem(int position) {
            return list.get(position);
        }
        
        @Override
        public int getCount() {
            // The count comes from the titles, so list must hold at least this many fragments or
            // getItem throws.
            return list_title.size();
        }
        
        // Pages are kept alive; nothing is destroyed
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }
    }
    
    @Override
    public void onLeftClick(View v) {
        super.onLeftClick(v);
        finish();
    }
    
    
    /**
     * Builds one coloured title per entry in list_title and a single underline indicator for the
     * navigator.
     */
    private CommonNavigatorAdapter adapter = new CommonNavigatorAdapter() {
        @Override
        public int getCount() {
            if (list_title == null) {
                return 0;
            }
            return list_title.size();
        }
        
        @Override
        public IPagerTitleView getTitleView(Context context, final int index) {
            // The title fades between the normal grey and the selected orange as the pager moves;
            // index is captured for the click handler.
            ColorTransitionPagerTitleView clipPagerTitleView = new ColorTransitionPagerTitleView(context);
            clipPagerTitleView.setNormalColor(Color.parseColor("#333333"));
            clipPagerTitleView.setSelectedColor(Color.parseColor("#FEA303"));
            clipPagerTitleView.setTextSize(15);
            clipPagerTitleView.setText(list_title.get(index));
            clipPagerTitleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(index);
                }
            });
    
            return clipPagerTitleView;
        }
        
        @Override
        public IPagerIndicator getIndicator(Context context) {
            LinePagerIndicator indicator = new LinePagerIndicator(context);
            indicator.setColors(Color.parseColor("#FEA303"));
            // Converts a 3dp height to pixels for the screen density, e.g. 6px at a density of 2.
            indicator.setLineHeight(DisplayUtils.dp2px(context,3));
            // WRAP_CONTENT makes the line as wide as the title text rather than the whole tab.
            indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
    
            return indicator;
        }
    };
    
    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // Dark status-bar text suits the light page; fitsSystemWindows keeps the layout below the
        // status bar.
        ImmersionBar.with(this)
                .statusBarDarkFont(true,0.2f)
                .fitsSystemWindows(true)
                .init();
    }
}
