/* Stand-in for the Tappx SDK: only what this project calls. No network; see adstandin.AdPlaceholder. */
package com.tappx.sdk.android;

import android.content.Context;
import android.widget.FrameLayout;

import adstandin.AdPlaceholder;

/** A banner view: loadAd fills it with the placeholder ad and reports onBannerLoaded later on the main thread. */
public class TappxBanner extends FrameLayout {
    private TappxBannerListener listener;
    private boolean destroyed;

    public TappxBanner(Context context, String appKey) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setListener(TappxBannerListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        loadAd(null);
    }

    public void loadAd(AdRequest request) {
        AdPlaceholder.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) return;
                removeAllViews();
                addView(AdPlaceholder.view(getContext(), new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) listener.onBannerClicked(TappxBanner.this);
                    }
                }), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                if (listener != null) listener.onBannerLoaded(TappxBanner.this);
            }
        });
    }

    public void destroy() {
        destroyed = true;
        removeAllViews();
    }

    public enum AdSize { BANNER_320x50, BANNER_300x250, BANNER_728x90, SMART_BANNER }
}
