/*
 * Callbacks for a banner's load, failed load, expand, collapse, click and leave-app events, each
 * given the ad id.
 */
package com.galtalin.base.ads;

public interface XmBannerAdListener {
    void onBannerLoaded(String adId);

    void onBannerFailedToLoad(String adId, XmErrorCode errorCode);

    void onBannerExpanded(String adId);

    void onBannerCollapsed(String adId);

    void onBannerClicked(String adId);

    void onLeaveApplication(String adId);
}
