/* Stand-in for Facebook Audience Network, com.facebook.ads (public types): only what this project calls. No network; see adstandin.AdPlaceholder. */
package com.facebook.ads;

import android.content.Context;
import android.widget.RelativeLayout;

import adstandin.AdPlaceholder;

/** A banner: loadAd fills it with the placeholder ad and reports onAdLoaded later on the main thread. */
public class AdView extends RelativeLayout implements Ad {
    private AdListener listener;
    private boolean destroyed;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        AdPlaceholder.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) return;
                addView(AdPlaceholder.view(getContext(), new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) listener.onAdClicked(AdView.this);
                    }
                }), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                if (listener != null) listener.onAdLoaded(AdView.this);
            }
        });
    }

    @Override
    public void destroy() {
        destroyed = true;
        removeAllViews();
    }
}
