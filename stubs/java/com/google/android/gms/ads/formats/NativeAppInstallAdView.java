/* Stand-in for Google Mobile Ads (AdMob), com.google.android.gms.ads: only what this project calls. No network; see adstandin.AdPlaceholder. */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/** The app's layout for an app-install ad. The asset views are registered; nothing is tracked. */
public class NativeAppInstallAdView extends FrameLayout {
    public NativeAppInstallAdView(Context context) {
        super(context);
    }

    public NativeAppInstallAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeadlineView(View view) {}
    public void setBodyView(View view) {}
    public void setCallToActionView(View view) {}
    public void setIconView(View view) {}
    public void setImageView(View view) {}
    public void setPriceView(View view) {}
    public void setStarRatingView(View view) {}
    public void setStoreView(View view) {}
    public void setMediaView(MediaView view) {}
    public void setNativeAd(NativeAd ad) {}
    public void destroy() {}
}
