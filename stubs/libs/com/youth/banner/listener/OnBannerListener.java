// Small replacement written for this project for the Banner 1.x library (com.youth.banner): a click on a banner image,
// with its 0-based position in the image list.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
