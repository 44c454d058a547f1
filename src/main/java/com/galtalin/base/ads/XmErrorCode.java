package com.galtalin.base.ads;

/**
 * Why an ad failed to load or show.
 */
public enum XmErrorCode {
    SERVER_NO_DATA,
    AD_SHOWING,
    AD_LOADING,
    BAD_REQUEST,
    UNSPECIFIED,
    NO_FILL,
    NETWORK_NO_FILL,
    INVALID_DATA
}
