/*
 * Passes the event on with no extra fields, under its origin name from the string table.
 */
package com.dralatec.traceback.core;

import com.dralatec.traceback.LocalEvent;

import org.json.JSONObject;

final class ImpressionHandler
        extends LocalEvent {
    private AdEventTracker tracker;

    ImpressionHandler(AdEventTracker tracker) { this.tracker = tracker; }


    @Override
    public final void onEvent(JSONObject message, Object... args) {
        this.tracker.sendEvent(AdEventTracker.decryptString('\0', 66, 19).intern(), message);
    }
}
