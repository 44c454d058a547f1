package com.galtalin.base.ads.internal.banner;

import android.content.Context;
import android.view.View;

import com.galtalin.base.ads.XmErrorCode;
import com.galtalin.base.ads.adsettings.XmAdSettings;
import com.galtalin.base.ads.internal.utils.ProguardTarget;

import java.util.Map;

/**
 * Base class for banner network adapters. The waterfall creates them by class name, so each
 * subclass needs a no-argument constructor.
 */
@ProguardTarget
public abstract class CustomEventBanner {
    /**
     * localExtras carries "ad_width" and "ad_height" (dp); serverExtras the network's params.
     */
    @ProguardTarget
    public abstract void loadBanner(Context context, CustomEventBannerListener listener, Map<String, Object> localExtras,
                                    Map<String, String> serverExtras, XmAdSettings adSettings);

    @ProguardTarget
    public abstract void onInvalidate();

    @ProguardTarget
    public interface CustomEventBannerListener {
        void onBannerLoaded(String tag, View bannerView);

        /**
         * A NETWORK_NO_FILL error makes the waterfall try the next network. Any other code ends
         * the load.
         */
        void onBannerFailedToLoad(String tag, XmErrorCode errorCode);

        void onBannerClicked(String tag);

        void onBannerExpanded(String tag);

        void onBannerCollapsed(String tag);
    }
}
