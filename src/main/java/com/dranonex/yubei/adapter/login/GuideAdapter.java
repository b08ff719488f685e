/*
 * Supplies a ViewPager with fragments from a caller-supplied list, returning the same instance for
 * a position each time it is asked.
 */
package com.dranonex.yubei.adapter.login;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The guide's pages, in the order of the list.
 */
public class GuideAdapter extends FragmentPagerAdapter {
    private List<Fragment> list;
    private Context context;

    public GuideAdapter(FragmentManager fm, List<Fragment> list, Context context) {
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the page on screen reaches RESUMED;
        // pages kept beside it stop at STARTED.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.list = list;
        this.context = context;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return list.get(position);
    }

    @Override
    public int getCount() {
        return list.size();
    }
}
