// Small replacement written for this project for the MagicIndicator library
// (net.lucode.hackware.magicindicator): the view drawn under the tab titles; it is
// told the titles and where the pager stands (position plus offset towards the next one).
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.view.View;

import java.util.List;

public interface IPagerIndicator {
    void onScrollTo(List<View> titles, int position, float offset);
}
