/*
 * Shows one dot per guide page and keeps the dots in step with a ViewPager. The constructor adds
 * the dots to the given LinearLayout with the first one selected. Each page selection swaps the
 * dot drawables and toggles the extra view.
 */
package com.dranonex.yubei.custom.indicator;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.dranonex.yubei.R;

import java.util.ArrayList;
import java.util.List;

public class GuidePageIndicator implements ViewPager.OnPageChangeListener {

    private int mPageCount;//总的页数
    private List<ImageView> mImgList;
    private int img_select;
    private int img_unSelect;
    /**
     * Visible on every page but the last.
     */
    private View view;

    public GuidePageIndicator(Context context, LinearLayout tab_layout, int count, View view) {
        mPageCount = count;
        mImgList = new ArrayList<>();
        img_select = R.drawable.dot_select;
        img_unSelect = R.drawable.dot_unselect;
        this.view = view;
        for (int i = 0; i < mPageCount; i++) {
            ImageView img_tab = new ImageView(context);
            // Each dot is fixed at 10 by 10 with 10 of margin on each side; LayoutParams take
            // these as pixels, not dp.
            LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            mParams.leftMargin = 10;
            mParams.rightMargin = 10;
            mParams.height = 10;
            mParams.width = 10;
            if (i == 0) {
                img_tab.setBackgroundResource(img_select);
            } else {
                img_tab.setBackgroundResource(img_unSelect);
            }
            tab_layout.addView(img_tab, mParams);
            mImgList.add(img_tab);
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        for (int j = 0; j < mPageCount; j++) {
            // The modulo maps a position past the dot count back onto a dot, so position 5 with 4
            // dots selects dot 1.
            if (i % mPageCount == j) {
                mImgList.get(j).setBackgroundResource(img_select);
            } else {
                mImgList.get(j).setBackgroundResource(img_unSelect);
            }
    }
        // This compares the raw position, not the modulo, so with 4 dots only position 3 hides the
        // view.
        if (i==mImgList.size()-1){
            view.setVisibility(View.GONE);
        }else {
            view.setVisibility(View.VISIBLE);
    }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

}
}
