/* Stand-in for Facebook Audience Network, com.facebook.ads (public types): only what this project calls. No network; see adstandin.AdPlaceholder. */
package com.facebook.ads;

import android.content.Context;

/** A rewarded video; closing the placeholder counts as having watched it to the end. */
public class RewardedVideoAd extends FullScreenAd {
    private RewardedVideoAdListener listener;

    public RewardedVideoAd(Context context, String placementId) {
        super(context);
    }

    public void setAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    @Override
    AdListener listener() {
        return listener;
    }

    @Override
    void onShown() {
    }

    @Override
    void onClosed() {
        if (listener != null) {
            listener.onRewardedVideoCompleted();
            listener.onRewardedVideoClosed();
        }
    }
}
