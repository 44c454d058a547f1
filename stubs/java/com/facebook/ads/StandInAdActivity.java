/* Stand-in for Facebook Audience Network, com.facebook.ads: the network's own screen for a full-screen ad (interstitial or rewarded video), showing the placeholder ad of adstandin.AdPlaceholder; a tap is a click, back closes it. */
package com.facebook.ads;

import android.app.Activity;
import android.os.Bundle;

import adstandin.AdPlaceholder;

public class StandInAdActivity extends Activity {
    private FullScreenAd ad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ad = FullScreenAd.showing;
        FullScreenAd.showing = null;
        if (ad == null) {
            finish();
            return;
        }
        ad.activity = this;
        setContentView(AdPlaceholder.view(this, new Runnable() {
            @Override
            public void run() {
                ad.clicked();
            }
        }));
        AdPlaceholder.post(new Runnable() {
            @Override
            public void run() {
                ad.shown();
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (ad != null && isFinishing()) {
            ad.activity = null;
            ad.onClosed();
        }
        super.onDestroy();
    }
}
