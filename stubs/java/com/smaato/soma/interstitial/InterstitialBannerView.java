// Stand-in for the Smaato SDK (com.smaato.soma.interstitial): the view of an interstitial ad.
package com.smaato.soma.interstitial;

import android.content.Context;

import com.smaato.soma.BaseView;

public class InterstitialBannerView extends BaseView {
    private final Interstitial interstitial;

    InterstitialBannerView(Context context, Interstitial interstitial) {
        super(context);
        this.interstitial = interstitial;
    }

    @Override
    protected void onBannerLoaded() {
        interstitial.onLoaded();
    }
}
