/*
 * Defines the contract each network implementation fulfils for RewardedVideoAdapter, which builds
 * it through CustomEventFactory. The adapter calls load with itself as the listener, calls show
 * when the host asks to show the video, and calls onInvalidate before it replaces or discards the
 * instance. The implementation reports progress through the listener callbacks, which the adapter
 * turns into state changes, tracking requests and its own listener events.
 */
package com.galtalin.base.ads.internal.rwdvideo;

import android.content.Context;

import com.galtalin.base.ads.XmErrorCode;
import com.galtalin.base.ads.XmRewardItem;
import com.galtalin.base.ads.adsettings.XmAdSettings;
import com.galtalin.base.ads.internal.utils.ProguardTarget;

import java.util.Map;

public abstract class CustomEventRewardedVideo {

    /**
     * localExtras is the adapter's customParams, which it sets to null, so implementations get a
     * null map here; serverExtras holds the network's param/value pairs.
     */
    @ProguardTarget
    protected abstract void load(final Context context,
        final CustomEventRewardedVideoListener customEventListener,
        final Map<String, Object> localExtras, final Map<String, String> serverExtras,
        final XmAdSettings adSettings);


    @ProguardTarget
    protected abstract void onInvalidate();

    @ProguardTarget
    protected abstract void show();
    @ProguardTarget
    protected abstract void destroy(Context context);

    @ProguardTarget
    protected abstract void pause(final Context context);

    @ProguardTarget
    protected abstract void resume(final Context context);

    @ProguardTarget
    public interface CustomEventRewardedVideoListener {

        void onRwdVideoAdLoaded(String adUnitId);

        /**
         * The adapter ends the waterfall on NO_FILL and tries the next network for any other code,
         * including null.
         */
        void onRwdVideoAdFailedToLoad(final String  message, final XmErrorCode errorCode);

        void onRwdVideoAdOpened(String adUnitId);
        void onRwdVideoAdStartedPlaying(String adUnitId);
        void onRwdVideoAdFailedToPlay(final String adUnitId, final XmErrorCode errorCode);
        void onRwdVideoAdClicked(String adUnitId);
        void onRwdVideoAdComplete(String adUnitId, XmRewardItem reward);
        void onRwdVideoAdClosed(String adUnitId);
        void onRwdVideoAdLeftApplication(String adUnitId);
        void onRwdVideoAdExpiring(String adUnitId);
    }

}
