// Stand-in for the Smaato SDK (com.smaato.soma.internal.views): the web view that shows an ad,
// here a placeholder (a solid colour and the word "Ad"). It keeps its banner and its BaseView in
// fields, which the traceback integration finds by type.
package com.smaato.soma.internal.views;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;

import com.smaato.soma.BaseView;
import com.smaato.soma.ReceivedBannerInterface;

public class CustomWebView extends WebView {
    private final ReceivedBannerInterface receivedBanner;
    private final BaseView baseView;

    public CustomWebView(Context context, ReceivedBannerInterface receivedBanner, BaseView baseView) {
        super(context);
        this.receivedBanner = receivedBanner;
        this.baseView = baseView;
        setBackgroundColor(Color.rgb(0x1E, 0x88, 0xE5));
        loadData("<html><body style=\"margin:0;background:#1E88E5;color:#FFFFFF;font:bold 32px sans-serif;"
                + "display:flex;align-items:center;justify-content:center;height:100vh\">Ad</body></html>",
                "text/html", "utf-8");
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomWebView.this.baseView.onAdClicked();
            }
        });
    }
}
