/*
 * Wraps the RewardedVideoAdapter constructor in a static create method. Each call returns a new
 * adapter that has already registered activity lifecycle callbacks with the application, so every
 * adapter it returns needs its own invalidate call.
 */
package com.galtalin.base.ads.internal.rwdvideo;

import android.content.Context;

import com.galtalin.base.ads.adsettings.XmAdSettings;
import com.galtalin.base.ads.internal.response.AdNetwork;
import com.galtalin.base.ads.internal.response.TrackerSet;

import java.util.List;

public final class RewardedVideoAdapterFactory {

    protected static RewardedVideoAdapterFactory instance = new RewardedVideoAdapterFactory();

    public static RewardedVideoAdapter create(Context context,
                                              List<AdNetwork> adNetworks, TrackerSet trackingUrls,
                                              XmAdSettings settings, RewardedVideoAdapter.RewardedVideoAdapterListener listener) {

        return new RewardedVideoAdapter(context, adNetworks, trackingUrls, settings, listener);
    }
}
