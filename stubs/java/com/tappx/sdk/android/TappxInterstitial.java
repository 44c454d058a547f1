/* Stand-in for the Tappx SDK: only what this project calls. No network; see adstandin.AdPlaceholder. */
package com.tappx.sdk.android;

import android.app.Dialog;
import android.content.Context;

import adstandin.AdPlaceholder;

/** A full-screen ad: loadAd reports onInterstitialLoaded later on the main thread; show displays the placeholder. */
public class TappxInterstitial {
    private final Context context;
    private TappxInterstitialListener listener;
    private boolean ready;
    private boolean destroyed;
    private Dialog dialog;

    public TappxInterstitial(Context context, String appKey) {
        this.context = context;
    }

    public void setListener(TappxInterstitialListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        loadAd(null);
    }

    /**
     * The request and the app key are ignored and no load fails here, so this class never calls
     * onInterstitialLoadFailed; the Tappx SDK fetches an ad with them and can report a failure.
     */
    public void loadAd(AdRequest request) {
        AdPlaceholder.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) return;
                ready = true;
                if (listener != null) listener.onInterstitialLoaded(TappxInterstitial.this);
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show() {
        if (!ready || destroyed) return;
        ready = false;
        dialog = AdPlaceholder.showFullScreen(context, new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onInterstitialShown(TappxInterstitial.this);
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onInterstitialClicked(TappxInterstitial.this);
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onInterstitialDismissed(TappxInterstitial.this);
            }
        });
    }

    public void destroy() {
        destroyed = true;
        if (dialog != null) dialog.dismiss();
    }
}
