/*
 * Carries the status code, mapped error code and parsed response of one fetch.
 */
package com.galtalin.base.ads.internal.network;

import com.galtalin.base.ads.XmErrorCode;

public final class NetworkResult {
    int statusCode;
    XmErrorCode errorCode;
    ServerResponse response;
}
