/* Stand-in for the Tappx SDK: only what this project calls. No network; see adstandin.AdPlaceholder. */
package com.tappx.sdk.android;

public interface TappxInterstitialListener {
    void onInterstitialLoaded(TappxInterstitial interstitial);
    void onInterstitialLoadFailed(TappxInterstitial interstitial, TappxAdError error);
    void onInterstitialShown(TappxInterstitial interstitial);
    void onInterstitialClicked(TappxInterstitial interstitial);
    void onInterstitialDismissed(TappxInterstitial interstitial);
}
