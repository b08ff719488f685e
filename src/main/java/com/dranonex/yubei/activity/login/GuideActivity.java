/*
 * Shows a three-page swipeable introduction. initView builds the fragment list and hands it to
 * GuideAdapter on the support fragment manager. It then attaches GuidePageIndicator with the page
 * count, so the dots in indicator follow the current page. initImmersionBar resets the
 * ImmersionBar settings for this screen before applying them.
 */
package com.dranonex.yubei.activity.login;

import android.content.Context;
import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dranonex.yubei.R;
import com.dranonex.yubei.adapter.login.GuideAdapter;
import com.dranonex.yubei.base.BaseActivity;
import com.dranonex.yubei.custom.indicator.GuidePageIndicator;
import com.dranonex.yubei.fragment.login.Fg_GuideOne;
import com.dranonex.yubei.fragment.login.Fg_GuideThree;
import com.dranonex.yubei.fragment.login.Fg_GuideTwo;
import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity {
    private Context context = this;

    private ViewPager viewPager;
    private LinearLayout indicator;
    private GuideAdapter adapter;

    private List<Fragment> list = new ArrayList<>();
    private Fg_GuideOne fg_guideOne;
    private Fg_GuideTwo fg_guideTwo;
    private Fg_GuideThree fg_guideThree;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_guide);
        initView();
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // reset clears the ImmersionBar options set earlier, and init then applies the result.
        ImmersionBar.with(this)
                .reset()
                .init();
    }

    @Override
    public void initView() {
        super.initView();
        viewPager = findViewById(R.id.vp_guide);
        indicator = findViewById(R.id.indicator_guide);

        initFragment();

        // With three pages, a limit of 3 keeps every other page alive, so swiping back does not
        // recreate fragments.
        viewPager.setOffscreenPageLimit(3);
        adapter = new GuideAdapter(getSupportFragmentManager(), list, context);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new GuidePageIndicator(context, indicator, list.size(), indicator));
    }

    /**
     * The list is cleared first so a repeated call cannot add duplicates, and existing fragment
     * instances are reused. The order here is the page order, and list.size() comes to 3.
     */
    private void initFragment() {
        list.clear();
        if (fg_guideOne == null) {
            fg_guideOne = new Fg_GuideOne();
        }
        list.add(fg_guideOne);

        if (fg_guideTwo == null) {
            fg_guideTwo = new Fg_GuideTwo();
        }
        list.add(fg_guideTwo);

        if (fg_guideThree == null) {
            fg_guideThree = new Fg_GuideThree();
        }
        list.add(fg_guideThree);
    }

}
