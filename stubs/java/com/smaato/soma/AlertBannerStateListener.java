// Stand-in for the Smaato SDK (com.smaato.soma): callbacks of a full-screen alert banner.
package com.smaato.soma;

public interface AlertBannerStateListener {
    void onWillLeaveActivity();

    void onWillCancelAlert();

    void onWillShowBanner();
}
