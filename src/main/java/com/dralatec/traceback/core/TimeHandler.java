/*
 * Adds display time through putDisplayTime, which covers full-screen types only and never
 * overwrites a value, then sends the event.
 */
package com.dralatec.traceback.core;

import com.dralatec.traceback.LocalEvent;

import org.json.JSONObject;

final class TimeHandler
        extends LocalEvent {
    private AdEventTracker tracker;

    TimeHandler(AdEventTracker tracker) { this.tracker = tracker; }


    @Override
    public final void onEvent(JSONObject message, Object... args) {
        AdEventTracker tracker = this.tracker;
        tracker.putDisplayTime(message);
        tracker.sendEvent(AdEventTracker.decryptString('\0', 119, 11).intern(), message);
    }
}
