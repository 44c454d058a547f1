package com.galtalin.base.ads.internal.response;

/**
 * Class entity for the Ad Network
 * parsed from response returned from the
 * server
 */
public final class AdNetwork {
    public           int      networkId;
    public           int      userId;
    public           String   name;
    public           String   label;
    public           String   tag;
    public           UserInfo userInfo;
    /**
     * Set only by the parser and read only by the priority sort in AdResponse.
     */
    int priority;
}
