// Stand-in for the Smaato SDK (com.smaato.soma.interstitial): shows the interstitial's ad full
// screen; the back key closes it.
package com.smaato.soma.interstitial;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;

public class InterstitialActivity extends Activity {
    private Interstitial interstitial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        interstitial = Interstitial.showing;
        if (interstitial == null) {
            finish();
            return;
        }
        if (interstitial.bannerView.getParent() != null) {
            ((ViewGroup) interstitial.bannerView.getParent()).removeView(interstitial.bannerView);
        }
        setContentView(interstitial.bannerView);
    }

    @Override
    protected void onDestroy() {
        if (interstitial != null && isFinishing()) interstitial.onClosed();
        super.onDestroy();
    }
}
