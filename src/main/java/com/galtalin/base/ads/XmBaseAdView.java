package com.galtalin.base.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.galtalin.base.ads.adsettings.XmAdSettings;
import com.galtalin.base.ads.internal.AdFormat;
import com.galtalin.base.ads.internal.BannerAdView;
import com.galtalin.base.ads.internal.request.AdRequest;
import com.galtalin.base.ads.internal.request.PublisherDetails;
import com.galtalin.base.ads.internal.utils.DeviceIdProvider;

/**
 * Base of the SDK's ad views. Each subclass names its format, and AdViewFactory gives it the
 * matching core that loads and reports its ads.
 */
public abstract class XmBaseAdView extends FrameLayout {

    public XmBaseAdView(Context context) {
        super(context);
    }

    public XmBaseAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract AdFormat getAdFormat();

    /**
     * Builds the body of one ad request on the calling (main) thread. Returns null when the
     * publisher and app ids are missing, i.e. the SDK was not started.
     */
    AdRequest buildRequest(XmAdSize adSize, XmAdSettings settings) {
        PublisherDetails details = DeviceIdProvider.getPublisherDetails(getContext());
        if (!BannerAdView.isValidAdResponse(details)) {
            return null;
        }
        AdRequest.Builder builder = new AdRequest.Builder(getContext());
        builder.publisherDetails = details;
        return builder.withAdSize(getAdFormat(), adSize).withSettings(settings).build();
    }
}
