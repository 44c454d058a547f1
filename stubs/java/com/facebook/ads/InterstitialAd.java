/* Stand-in for Facebook Audience Network, com.facebook.ads (public types): only what this project calls. No network; see adstandin.AdPlaceholder. */
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd extends FullScreenAd {
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
        super(context);
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    @Override
    AdListener listener() {
        return listener;
    }

    @Override
    void onShown() {
        if (listener != null) listener.onInterstitialDisplayed(this);
    }

    @Override
    void onClosed() {
        if (listener != null) listener.onInterstitialDismissed(this);
    }
}
