// Stand-in for the Smaato SDK (com.smaato.soma): landing-page callbacks of a banner view.
package com.smaato.soma;

import com.smaato.soma.exception.ClosingLandingPageFailed;

public interface BannerStateListener {
    void onWillOpenLandingPage(BaseView baseView);

    void onWillCloseLandingPage(BaseView baseView) throws ClosingLandingPageFailed;
}
