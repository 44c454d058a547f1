/*
 * Receives the init outcome: a parsed response or an error code.
 */
package com.galtalin.base.ads.internal.network;

import com.galtalin.base.ads.XmErrorCode;

public interface InitListener {
    void onError(XmErrorCode error);
    void onSuccess(ServerResponse response);
}
