/*
 * Passes ad requests and cancellation straight through to the NetworkManager it is given, and
 * defines ResponseListener, the pair of callbacks an ad request reports to.
 */
package com.galtalin.base.ads.internal.network2;

import android.support.annotation.NonNull;

import com.galtalin.base.ads.XmErrorCode;
import com.galtalin.base.ads.internal.request.AdRequest;
import com.galtalin.base.ads.internal.response.AdResponse;

public final class NetworkRequestHandler {
    public NetworkManager networkManager;

    public NetworkRequestHandler(NetworkManager manager) {
        this.networkManager = manager;
    }

    public final void requestAd(AdRequest request, @NonNull NetworkRequestHandler.ResponseListener listener) {
        // Needs a non-null networkManager; only cancel checks for null.
        this.networkManager.requestAd(request, listener);
    }

    public final void cancel() {
        if (this.networkManager != null) {
            this.networkManager.cancel();
        }

    }

    /**
     * For DefaultNetworkManager, a request that completes gets exactly one of these calls, and a
     * cancelled one gets neither.
     */
    public interface ResponseListener {
        void onSuccess(AdResponse response);
        void onServerFailure(XmErrorCode errorCode);
    }
}
