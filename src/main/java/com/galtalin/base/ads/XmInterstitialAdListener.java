/*
 * Callbacks for an interstitial from load or failed load through shown, clicked and dismissed to
 * expiring, each given the ad id.
 */
package com.galtalin.base.ads;

public interface XmInterstitialAdListener {
    void onInterstitialLoaded(String adId);

    void onInterstitialFailedToLoad(String adId, XmErrorCode errorCode);

    void onInterstitialShown(String adId);

    void onInterstitialClicked(String adId);

    void onInterstitialDismissed(String adId);

    void onInterstitialLeaveApplication(String adId);

    void onInterstitialExpiring(String adId);
}
