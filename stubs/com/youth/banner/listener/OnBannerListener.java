// Stand-in for banner 1.x OnBannerListener: told the 0-based position of a tapped slide.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
