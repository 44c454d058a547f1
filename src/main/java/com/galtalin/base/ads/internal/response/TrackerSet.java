/*
 * Groups the tracker URLs of one ad response by event type. The constructor gives every group an
 * empty list, so a set that AdResponseParser never fills still yields non-null groups with nothing
 * to fire. The parser replaces all six groups with the ones it parsed.
 */
package com.galtalin.base.ads.internal.response;

import com.galtalin.base.ads.internal.server.TrackerEventType;

import java.util.ArrayList;

public class TrackerSet {
    public TrackerUrlGroup impressions;
    public TrackerUrlGroup clicks;
    public TrackerUrlGroup batteryStatus;
    public TrackerUrlGroup networkRequests;
    public TrackerUrlGroup videoCompletions;
    TrackerUrlGroup bitrates;

    public TrackerSet() {
        impressions = new TrackerUrlGroup(TrackerEventType.IMPRESSION, new ArrayList<String>());
        clicks = new TrackerUrlGroup(TrackerEventType.CLICK, new ArrayList<String>());
        batteryStatus = new TrackerUrlGroup(TrackerEventType.BATTERY, new ArrayList<String>());
        networkRequests = new TrackerUrlGroup(TrackerEventType.NETWORK_REQUEST, new ArrayList<String>());
        videoCompletions = new TrackerUrlGroup(TrackerEventType.VIDEO_COMPLETION, new ArrayList<String>());
        bitrates = new TrackerUrlGroup(TrackerEventType.BITRATE,new ArrayList<String>());
    }
}
