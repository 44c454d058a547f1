// Stand-in for the Smaato SDK (com.smaato.soma): the view that holds an ad. No network: a load
// shows a placeholder ad (a CustomWebView with a solid colour and the word "Ad") on the main
// thread and reports it to onBannerLoaded.
package com.smaato.soma;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.smaato.soma.internal.ReceivedBanner;
import com.smaato.soma.internal.views.CustomWebView;

public class BaseView extends FrameLayout {
    private final AdSettings adSettings = new AdSettings();
    private BannerStateListener bannerStateListener;

    public BaseView(Context context) {
        super(context);
    }

    public AdSettings getAdSettings() { return adSettings; }

    public BannerStateListener getBannerStateListener() { return bannerStateListener; }

    public void setBannerStateListener(BannerStateListener listener) { this.bannerStateListener = listener; }

    public void asyncLoadNewBanner() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                removeAllViews();
                addView(new CustomWebView(getContext(), new ReceivedBanner(AdType.DISPLAY, null, null), BaseView.this));
                onBannerLoaded();
            }
        });
    }

    protected void onBannerLoaded() {
    }

    /** A tap on the ad opens its landing page. */
    public void onAdClicked() {
        if (bannerStateListener != null) {
            bannerStateListener.onWillOpenLandingPage(this);
        }
    }
}
