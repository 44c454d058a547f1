/*
 * Declares the server calls the SDK makes: an ad request answered through a ResponseListener, a
 * fetch answered through an InitListener, event sending, and cancelling a pending ad request.
 */
package com.galtalin.base.ads.internal.network2;

import com.galtalin.base.ads.internal.brinfo.BrInfoRequest;
import com.galtalin.base.ads.internal.network.InitListener;
import com.galtalin.base.ads.internal.network.StringPair;
import com.galtalin.base.ads.internal.request.AdRequest;

public interface NetworkManager {

    void requestAd(AdRequest adRequest, NetworkRequestHandler.ResponseListener responseListener);

    void fetchAds(StringPair stringPair, InitListener initListener);

    void sendEvent(BrInfoRequest brInfoRequest);

    void cancel();
}
