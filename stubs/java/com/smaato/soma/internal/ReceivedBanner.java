// Stand-in for the Smaato SDK (com.smaato.soma.internal): the data of a received ad.
package com.smaato.soma.internal;

import com.smaato.soma.AdType;
import com.smaato.soma.ReceivedBannerInterface;

public class ReceivedBanner implements ReceivedBannerInterface {
    private final AdType adType;
    private final String clickUrl;
    private final String richMediaData;

    public ReceivedBanner(AdType adType, String clickUrl, String richMediaData) {
        this.adType = adType;
        this.clickUrl = clickUrl;
        this.richMediaData = richMediaData;
    }

    public AdType getAdType() { return adType; }

    public String getClickUrl() { return clickUrl; }

    public String getRichMediaData() { return richMediaData; }
}
