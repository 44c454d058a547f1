// Stand-in for the Smaato SDK (com.smaato.soma.video): a parsed video ad.
package com.smaato.soma.video;

public class VastAd {
    private final String videoClickThrough;

    public VastAd(String videoClickThrough) {
        this.videoClickThrough = videoClickThrough;
    }

    public String getVideoClickThrough() { return videoClickThrough; }
}
