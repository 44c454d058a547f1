package com.galtalin.base.ads;

/**
 * Banner sizes an XmAdView can ask for.
 */
public enum XmBannerType {
    BANNER(320, 50),
    MEDIUM_RECTANGLE(300, 250);

    final XmAdSize adSize;

    XmBannerType(int width, int height) {
        adSize = new XmAdSize(width, height);
    }
}
