// Stand-in for the Smaato SDK (com.smaato.soma.interstitial): the app's interstitial callbacks.
package com.smaato.soma.interstitial;

public interface InterstitialAdListener {
    void onReadyToShow();

    void onWillShow();

    void onWillOpenLandingPage();

    void onWillClose();

    void onFailedToLoadAd();
}
