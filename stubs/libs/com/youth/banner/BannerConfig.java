// Small replacement written for this project for the Banner 1.x library (com.youth.banner): the indicator styles and
// gravity the app passes (also as the literals 0, 1 and 6).
package com.youth.banner;

public class BannerConfig {
    public static final int NOT_INDICATOR = 0;
    public static final int CIRCLE_INDICATOR = 1;
    public static final int CENTER = 6;
}
