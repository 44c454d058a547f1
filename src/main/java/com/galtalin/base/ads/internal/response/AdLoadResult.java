package com.galtalin.base.ads.internal.response;

import com.galtalin.base.ads.XmErrorCode;

import java.io.Serializable;

/**
 * Holds the result of the ad loaded from network
 */
public final class AdLoadResult implements Serializable{
    /**
     * Plain data holder. No field is set in this class.
     */
    public AdResponse response;
    public int status;
    public XmErrorCode errorCode;
}
