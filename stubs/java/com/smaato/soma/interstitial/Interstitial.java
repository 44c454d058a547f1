// Stand-in for the Smaato SDK (com.smaato.soma.interstitial): a full-screen ad. No network: a load
// reports ready on the main thread with a placeholder ad, and show() opens InterstitialActivity.
package com.smaato.soma.interstitial;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.smaato.soma.AdSettings;
import com.smaato.soma.BannerStateListener;
import com.smaato.soma.BaseView;

public class Interstitial {
    static Interstitial showing;

    private final Context context;
    final InterstitialBannerView bannerView;
    private InterstitialAdListener listener;
    private boolean ready;

    public Interstitial(Context context) {
        this.context = context;
        bannerView = new InterstitialBannerView(context, this);
        bannerView.setBannerStateListener(new BannerStateListener() {
            @Override
            public void onWillOpenLandingPage(BaseView baseView) {
                if (listener != null) listener.onWillOpenLandingPage();
            }

            @Override
            public void onWillCloseLandingPage(BaseView baseView) {
            }
        });
    }

    public AdSettings getAdSettings() { return bannerView.getAdSettings(); }

    public void setInterstitialAdListener(InterstitialAdListener listener) { this.listener = listener; }

    public void asyncLoadNewBanner() {
        ready = false;
        bannerView.asyncLoadNewBanner();
    }

    void onLoaded() {
        ready = true;
        if (listener != null) listener.onReadyToShow();
    }

    public void show() {
        if (!ready) return;
        ready = false;
        showing = this;
        if (listener != null) listener.onWillShow();
        Intent intent = new Intent(context, InterstitialActivity.class);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    void onClosed() {
        if (listener != null) listener.onWillClose();
    }

    public void destroy() {
        listener = null;
        if (showing == this) showing = null;
    }
}
