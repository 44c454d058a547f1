/*
 * Pairs a tracker event type code with its URLs; the given list is stored, not copied.
 */
package com.galtalin.base.ads.internal.response;

import java.util.List;

public final class TrackerUrlGroup {

    private int eventType;
    public List<String> urls;

    public TrackerUrlGroup(int eventType, List<String> urls) {
        this.eventType = eventType;
        this.urls = urls;
    }
}
