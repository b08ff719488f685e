/*
 * Builds a two-tab ticket screen: a ViewPager of two Fg_ShoppingTicket pages, a MagicIndicator tab
 * strip, and a title bar whose text depends on the "bigtype" extra. onCreate stores bigtype before
 * initView, which sets the title. initView then calls initTitle_Fragment, which fills the shared
 * title and fragment lists, installs MyPagerAdapter and connects the indicator through the adapter
 * field. Both adapters read the same lists, so titles and fragments must stay equal in number and
 * order. The pager always opens on the first tab.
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
import com.dranonex.yubei.fragment.mine.Fg_ShoppingTicket;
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

public class MyShoppingTicketActivity extends BaseActivity {

    private Context context=this;
    private TitleBar titleBar;

    private MagicIndicator indicator;
    private ViewPager viewPager;
    //标题 集合
    private List<String> list_title = new ArrayList<>();
    //fragment集合
    private List<Fragment> list = new ArrayList<>();


    private int bigtype=0;   //0-购物券  1-优惠券

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resetImmersionBar();
        setContentView(R.layout.layout_my_ticket);
        // Must be read before initView, which chooses the title from it; with no extra the default
        // 0 is kept.
        bigtype=getIntent().getIntExtra("bigtype",0);

        initView();
    }

    private void initTitle_Fragment(){
        list_title.clear();
        // Both lists are cleared first so a second call does not add the two tabs again.
        list.clear();
        list_title.add("未使用");
        list_title.add("已使用");
        // The "未使用" tab gets a fragment built with 1 and the "已使用" tab one built with 2. bigtype
        // is not passed in, so it changes only the title text.
        Fg_ShoppingTicket Fg_0 = new Fg_ShoppingTicket(1),
                Fg_1 = new Fg_ShoppingTicket(2);

        list.add(Fg_0);
        list.add(Fg_1);

        viewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        viewPager.setCurrentItem(0);
        // A limit of 2 with two pages keeps both fragments once they are created.
        viewPager.setOffscreenPageLimit(list.size());

        CommonNavigator commonNavigator = new CommonNavigator(context);
        commonNavigator.setAdapter(adapter);
        // Adjust mode splits the strip's width between the two titles; follow-touch moves the
        // indicator with the finger during a swipe.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setFollowTouch(true);

        indicator.setNavigator(commonNavigator);
        // Binding makes page changes move the indicator. No manual sync is made because both pager
        // and indicator start on tab 0.
        ViewPagerHelper.bind(indicator, viewPager);
    }

    @Override
    public void initView() {
        super.initView();
        // The views must be found before initTitle_Fragment, which uses viewPager and indicator
        // directly.
        titleBar=findViewById(R.id.tb_myTicket);
        indicator=findViewById(R.id.indicator_myTicket);
        viewPager=findViewById(R.id.vp_myTicket);
        // Only 0 gives "我的购物券"; any other value, not just 1, gives "我的优惠券".
        if(bigtype==0)titleBar.setTitle("我的购物券");
        else titleBar.setTitle("我的优惠券");

        initTitle_Fragment();
        titleBar.setOnTitleBarListener(this);
    }

    @Override
    public void onLeftClick(View v) {
        super.onLeftClick(v);
        // The title bar's left button closes the screen.
        finish();
    }




//加载Fragment及标题-------------------------------------------
private CommonNavigatorAdapter adapter = new CommonNavigatorAdapter() {
    // The adapter field is created when the activity is constructed, before onCreate, so it exists
    // when initTitle_Fragment passes it in. The count follows list_title, which is 2 after setup.
    @Override
    public int getCount() {
        return list_title == null ? 0 : list_title.size();
    }

    @Override
    public IPagerTitleView getTitleView(Context context, final int index) {
        ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
        // Each title blends from gray #999999 to blue #108EE9 as its page is swiped into view.
        colorTransitionPagerTitleView.setNormalColor(Color.parseColor("#999999"));
        colorTransitionPagerTitleView.setSelectedColor(Color.parseColor("#108EE9"));
        colorTransitionPagerTitleView.setTextSize(15);
        colorTransitionPagerTitleView.setText(list_title.get(index));
        // index is final, so each listener keeps its own tab number; a tap moves the pager and the
        // indicator follows.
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
        // One blue underline shared by both tabs, 3 dp tall after conversion to pixels.
        LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
        linePagerIndicator.setColors(Color.parseColor("#108EE9"));
        linePagerIndicator.setLineHeight(DisplayUtils.dp2px(context, 3));
        linePagerIndicator.setMode(1);
        return linePagerIndicator;
    }
};

/**
 * The count comes from list_title and pages come from list, so both lists must hold two entries.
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
     * Left empty so the superclass never detaches a fragment when its page leaves the offscreen
     * window.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

    }
}

}
