/* Stand-in for the MoPub SDK: only what this project calls. No network; see adstandin.AdPlaceholder. */
package com.mopub.mobileads;

import android.app.Activity;
import android.app.Dialog;

import adstandin.AdPlaceholder;

/** A full-screen ad: load reports onInterstitialLoaded later on the main thread; show displays the placeholder. */
public class MoPubInterstitial {
    private final Activity activity;
    private InterstitialAdListener listener;
    private boolean ready;
    private boolean destroyed;
    private Dialog dialog;

    /**
     * The ad unit id is ignored, while MoPub requests its ad for that id.
     */
    public MoPubInterstitial(Activity activity, String adUnitId) {
        this.activity = activity;
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /**
     * This always succeeds later on the main thread, so onInterstitialFailed is never called,
     * while MoPub reports failed or unfilled requests there.
     */
    public void load() {
        AdPlaceholder.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) return;
                ready = true;
                if (listener != null) listener.onInterstitialLoaded(MoPubInterstitial.this);
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public boolean show() {
        if (!ready || destroyed) return false;
        ready = false;
        dialog = AdPlaceholder.showFullScreen(activity, new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onInterstitialShown(MoPubInterstitial.this);
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onInterstitialClicked(MoPubInterstitial.this);
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onInterstitialDismissed(MoPubInterstitial.this);
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
        if (dialog != null) dialog.dismiss();
    }

    public interface InterstitialAdListener {
        void onInterstitialLoaded(MoPubInterstitial interstitial);
        void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);
        void onInterstitialShown(MoPubInterstitial interstitial);
        void onInterstitialClicked(MoPubInterstitial interstitial);
        void onInterstitialDismissed(MoPubInterstitial interstitial);
    }
}
