package com.galtalin.base.ads.internal.video;

import android.content.Context;

import com.galtalin.base.ads.adsettings.XmAdSettings;
import com.galtalin.base.ads.internal.response.AdNetwork;
import com.galtalin.base.ads.internal.response.TrackerSet;

import java.util.List;

/**
 * A factory for creating VideoAd objects.
 */
public final class VideoAdFactory {

    /**
     * The instance.
     */
    protected static VideoAdFactory instance = new VideoAdFactory();

    /**
     * Creates a new VideoAd object.
     *
     * @param context
     * @param networkList
     * @param trackerSet
     * @param adSettings
     * @param listener    the listener
     * @return the video ad
     */
    public static VideoAdController createVideoAd(Context context, List<AdNetwork> networkList, TrackerSet trackerSet, XmAdSettings adSettings, VideoAdController.AdListener listener) {
        // Each call builds a fresh controller that registers lifecycle callbacks on the
        // Application. Call invalidate() on it to unregister them.
        return new VideoAdController(context, networkList, trackerSet, adSettings, listener);
    }
}
