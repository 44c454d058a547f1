/* Stand-in for Facebook Audience Network, com.facebook.ads (public types): only what this project calls. No network; see adstandin.AdPlaceholder. */
package com.facebook.ads;

import android.app.Dialog;
import android.content.Context;

import adstandin.AdPlaceholder;

/** What InterstitialAd and RewardedVideoAd share: load later on the main thread, show the placeholder full screen. */
abstract class FullScreenAd implements Ad {
    private final Context context;
    private boolean loaded;
    private boolean destroyed;
    private Dialog dialog;

    FullScreenAd(Context context) {
        this.context = context;
    }

    abstract AdListener listener();

    abstract void onShown();

    abstract void onClosed();

    public void loadAd() {
        AdPlaceholder.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) return;
                loaded = true;
                if (listener() != null) listener().onAdLoaded(FullScreenAd.this);
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean show() {
        if (!loaded || destroyed) return false;
        loaded = false;
        dialog = AdPlaceholder.showFullScreen(context, new Runnable() {
            @Override
            public void run() {
                onShown();
                if (listener() != null) listener().onLoggingImpression(FullScreenAd.this);
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (listener() != null) listener().onAdClicked(FullScreenAd.this);
            }
        }, new Runnable() {
            @Override
            public void run() {
                onClosed();
            }
        });
        return true;
    }

    @Override
    public void destroy() {
        destroyed = true;
        loaded = false;
        if (dialog != null) dialog.dismiss();
    }
}
