/* Stand-in for Facebook Audience Network, com.facebook.ads (public types): only what this project calls. No network; see adstandin.AdPlaceholder. */
package com.facebook.ads;

import android.content.Context;
import android.content.Intent;

import adstandin.AdPlaceholder;

/**
 * What InterstitialAd and RewardedVideoAd share: load later on the main thread, show the
 * placeholder full screen in the network's own activity (StandInAdActivity), as the SDK does.
 */
abstract class FullScreenAd implements Ad {
    /** The ad that the next StandInAdActivity shows. */
    static FullScreenAd showing;

    private final Context context;
    private boolean loaded;
    private boolean destroyed;
    StandInAdActivity activity;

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
        showing = this;
        context.startActivity(new Intent(context, StandInAdActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        return true;
    }

    /** Called by StandInAdActivity once it is up. */
    void shown() {
        onShown();
        if (listener() != null) listener().onLoggingImpression(this);
    }

    void clicked() {
        if (listener() != null) listener().onAdClicked(this);
    }

    @Override
    public void destroy() {
        destroyed = true;
        loaded = false;
        if (activity != null) activity.finish();
    }
}
