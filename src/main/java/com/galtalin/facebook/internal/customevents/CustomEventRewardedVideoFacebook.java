/*
 * Wraps a Facebook Audience Network rewarded video for the CustomEventRewardedVideo contract. load
 * keeps the listener and requests the ad for the placement supplied by the server. The class is
 * registered as the SDK listener and turns SDK callbacks into loaded, opened, clicked, completed,
 * closed and failed events. show plays only a loaded ad, onInvalidate stops callback delivery, and
 * destroy releases the SDK object.
 */
package com.galtalin.facebook.internal.customevents;

import android.content.Context;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.galtalin.base.ads.XmErrorCode;
import com.galtalin.base.ads.adsettings.XmAdSettings;
import com.galtalin.base.ads.internal.rwdvideo.CustomEventRewardedVideo;

import java.util.Map;

public class CustomEventRewardedVideoFacebook extends CustomEventRewardedVideo implements RewardedVideoAdListener {

    private final String TAG = CustomEventRewardedVideoFacebook.class.getSimpleName();
    private RewardedVideoAd rewardedVideoAd;
    private CustomEventRewardedVideoListener listener;

    @Override
    protected void load(Context context, CustomEventRewardedVideoListener customEventRewardedVideoListener, Map<String, Object> map, Map<String, String> serverExtras,
                        XmAdSettings xmAdSettings) {
        Log.d(TAG, "load rewarded video");
        listener = customEventRewardedVideoListener;

        // Only the key's presence is tested, so the stored value is passed to the SDK as is.
        if(serverExtras.containsKey("instream_video_placement_id")) {
            String placementId = serverExtras.get("instream_video_placement_id");
            rewardedVideoAd = new RewardedVideoAd(context, placementId);
            rewardedVideoAd.setAdListener(this);
            rewardedVideoAd.loadAd();
        } else {
            listener.onRwdVideoAdFailedToLoad(TAG, XmErrorCode.NETWORK_NO_FILL);
        }
    }

    @Override
    protected void show() {
        Log.d(TAG, "show rewarded video");
        // When nothing is loaded, the call returns without showing anything and without notifying
        // the listener.
        if ((rewardedVideoAd != null) && (rewardedVideoAd.isAdLoaded())) {
            rewardedVideoAd.show();
        }
    }

    @Override
    protected void pause(Context context) {
        //no-op
    }

    @Override
    protected void resume(Context context) {
        //no-op
    }

    @Override
    protected void destroy(Context context) {
        if (rewardedVideoAd != null) {
            rewardedVideoAd.destroy();
        }
        // Clearing the reference makes a later show call a no-op.
        rewardedVideoAd = null;
        rewardedVideoAd = null;
    }

    @Override
    protected void onInvalidate() {
        if (rewardedVideoAd != null) {
            // Detaching the SDK listener keeps later SDK callbacks from reaching the mediation
            // listener. The ad object itself is kept until destroy.
            rewardedVideoAd.setAdListener(null);
        }
    }

    @Override
    public void onRewardedVideoCompleted() {
        Log.d(TAG, "on rewarded video completed");
        // No reward data is passed; the listener receives null.
        listener.onRwdVideoAdComplete (TAG, null);
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        Log.d(TAG, "Rewarded video ad failed to load with code : "+adError.getErrorCode()+" message = "+adError.getErrorMessage());
        listener.onRwdVideoAdFailedToLoad(TAG ,XmErrorCode.NETWORK_NO_FILL);
    }

    @Override
    public void onAdLoaded(Ad ad) {
        Log.d(TAG, "Rewarded video ad loaded");
        listener.onRwdVideoAdLoaded(TAG);
    }

    @Override
    public void onAdClicked(Ad ad) {
        Log.d(TAG, "Rewarded video ad clicked");
        listener.onRwdVideoAdClicked(TAG);
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        Log.d(TAG, "Rewarded video ad log impression from Facebook");
        // The SDK impression callback is what signals that the video opened.
        listener.onRwdVideoAdOpened(TAG);
    }

    @Override
    public void onRewardedVideoClosed() {
        Log.d(TAG, "Rewarded video ad closed");
        listener.onRwdVideoAdClosed(TAG);
    }
}
