/*
 * Defines the adapter contract each video ad network implements, plus the callback interface it
 * reports through. The controller builds a subclass by reflection and calls load with itself as
 * the listener. It calls show once the ad is loaded, and onInvalidate before dropping the adapter.
 * Each listener callback carries a string that the controller passes on unchanged to its own
 * listener.
 */
package com.galtalin.base.ads.internal.video;

import android.content.Context;

import com.galtalin.base.ads.XmErrorCode;
import com.galtalin.base.ads.adsettings.XmAdSettings;
import com.galtalin.base.ads.internal.utils.ProguardTarget;

import java.util.Map;

public abstract class CustomEventVideo {

    /**
     * The controller passes its network's server params as serverExtras and null as localExtras.
     * It may receive callbacks synchronously, before load returns.
     */
    @ProguardTarget
    protected abstract void load(Context context, CustomEventVideoListener listener, Map<String, Object> localExtras, Map<String, String> serverExtras, XmAdSettings adSettings);

    @ProguardTarget
    protected abstract void show();

    @ProguardTarget
    protected abstract void onInvalidate();

    @ProguardTarget
    protected abstract void destroy(Context context);

    @ProguardTarget
    protected abstract void resume(Context context);

    @ProguardTarget
    protected abstract void pause(Context context);

    @ProguardTarget
    public interface CustomEventVideoListener {
        void onVideoAdLoaded(String class_name);
        void onVideoAdFailedToLoad(String class_name, XmErrorCode error);
        void onVideoAdOpened(String class_name);
        void onVideoAdClicked(String class_name);
        void onVideoAdComplete(String class_name);
        void onVideoAdClosed(String class_name);
        void onVideoAdLeftApplication(String class_name);
        void onVideoAdExpiring(String class_name);
        void onVideoAdStartedPlaying(String class_name);
        void onVideoAdFailedToPlay(String class_name, XmErrorCode error);
    }
}
