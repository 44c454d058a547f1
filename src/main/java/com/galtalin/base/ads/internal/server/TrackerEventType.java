package com.galtalin.base.ads.internal.server;

/**
 * The events a tracker url group reports, one per key of the ad response's "trckrs".
 */
public final class TrackerEventType {
    public static final int IMPRESSION = 1;
    public static final int CLICK = 2;
    public static final int BATTERY = 3;
    public static final int NETWORK_REQUEST = 4;
    public static final int VIDEO_COMPLETION = 5;
    public static final int BITRATE = 6;

    private TrackerEventType() {
    }
}
