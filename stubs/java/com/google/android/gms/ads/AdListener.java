/* Stand-in for Google Mobile Ads (AdMob), com.google.android.gms.ads: only what this project calls. No network; see adstandin.AdPlaceholder. */
package com.google.android.gms.ads;

/** Ad events; every method does nothing unless overridden. */
public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }
}
