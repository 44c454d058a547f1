// Stand-in for the Smaato SDK (com.smaato.soma): a banner expanded to full screen; its view keeps
// a field of this type, which the traceback integration finds by type.
package com.smaato.soma;

import android.content.Context;

public class FullScreenBanner {
    private AlertBannerStateListener alertBannerStateListener;

    public AlertBannerStateListener getAlertBannerStateListener() { return alertBannerStateListener; }

    public void setAlertBannerStateListener(AlertBannerStateListener listener) { this.alertBannerStateListener = listener; }

    public static class FullScreenView extends BaseView {
        private final FullScreenBanner banner;

        public FullScreenView(Context context, FullScreenBanner banner) {
            super(context);
            this.banner = banner;
        }
    }
}
