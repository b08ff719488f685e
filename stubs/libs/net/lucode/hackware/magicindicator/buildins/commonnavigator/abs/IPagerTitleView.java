// Small replacement written for this project for the MagicIndicator library
// (net.lucode.hackware.magicindicator): a tab title view (a View) that shows how
// selected it is, from 0 (normal) to 1 (selected).
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {
    void onSelectFraction(float fraction);
}
