// Stand-in for banner 1.x BannerConfig: the indicator gravity the app uses.
package com.youth.banner;

public class BannerConfig {
    public static final int CENTER = 6;
}
