/*
 * Sets the shared startTime to the current time, not to the message timestamp, and sends no event.
 */
package com.dralatec.traceback.core;

import com.dralatec.traceback.LocalEvent;

import org.json.JSONObject;

final class StartTimeHandler
        extends LocalEvent {
    private AdEventTracker tracker;

    StartTimeHandler(AdEventTracker tracker) { this.tracker = tracker; }


    @Override
    public final void onEvent(JSONObject message, Object... args) {
        this.tracker.startTime = System.currentTimeMillis();
    }
}
