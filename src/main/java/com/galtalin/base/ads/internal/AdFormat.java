package com.galtalin.base.ads.internal;

/**
 * Enum of the various supported ad formats.
 */
public enum AdFormat {
    BANNER(1),
    INTERSTITIAL(2),
    VIDEO(3),
    NATIVE(4),
    REWARDED_VIDEO(5);

    /**
     * Numeric code sent to the server, as in the banner beacon request.
     */
    public int mValue;

    AdFormat(int format) {
        mValue=format;
    }

}
