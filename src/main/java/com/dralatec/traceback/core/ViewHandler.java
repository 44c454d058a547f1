package com.dralatec.traceback.core;

import com.dralatec.traceback.LocalEvent;

import org.json.JSONObject;

/**
 * Sends the event data as received, apart from sendEvent's key removals and any processor fields.
 */
final class ViewHandler
        extends LocalEvent {
    private AdEventTracker tracker;

    ViewHandler(AdEventTracker tracker) { this.tracker = tracker; }


    @Override
    public final void onEvent(JSONObject eventData, Object... args) {
        this.tracker.sendEvent(AdEventTracker.decryptString('\0', 108, 11).intern(), eventData);
    }
}
