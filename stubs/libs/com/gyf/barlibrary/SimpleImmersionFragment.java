// Small replacement for the barlibrary SimpleImmersionFragment, written for this project.
package com.gyf.barlibrary;

import androidx.fragment.app.Fragment;

/**
 * A fragment that sets up the bars through {@link #initImmersionBar()} whenever it comes into
 * view: on resume while not hidden, and when it is shown again after being hidden.
 */
public abstract class SimpleImmersionFragment extends Fragment {

    public abstract void initImmersionBar();

    public boolean immersionBarEnabled() {
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (immersionBarEnabled() && !isHidden()) {
            initImmersionBar();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && isResumed() && immersionBarEnabled()) {
            initImmersionBar();
        }
    }
}
