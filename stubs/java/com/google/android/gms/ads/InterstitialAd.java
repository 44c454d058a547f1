/* Stand-in for Google Mobile Ads (AdMob), com.google.android.gms.ads: only what this project calls. No network; see adstandin.AdPlaceholder. */
package com.google.android.gms.ads;

import android.content.Context;

import adstandin.AdPlaceholder;

/** A full-screen ad: loadAd reports onAdLoaded later on the main thread; show displays the placeholder. */
public final class InterstitialAd {
    private final Context context;
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        AdPlaceholder.post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                if (listener != null) listener.onAdLoaded();
            }
        });
    }

    public void show() {
        if (!loaded) return;
        loaded = false;
        AdPlaceholder.showFullScreen(context, new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onAdOpened();
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onAdLeftApplication();
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onAdClosed();
            }
        });
    }
}
