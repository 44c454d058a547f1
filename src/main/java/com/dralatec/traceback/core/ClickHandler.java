/*
 * Lets handleClick attach the package and store or flag the click, then sends the enriched message
 * under its origin name from the string table.
 */
package com.dralatec.traceback.core;

import com.dralatec.traceback.LocalEvent;

import org.json.JSONObject;

final class ClickHandler
        extends LocalEvent {
    private AdEventTracker tracker;

    ClickHandler(AdEventTracker tracker) { this.tracker = tracker; }


    @Override
    public final void onEvent(JSONObject message, Object... args) {
        AdEventTracker tracker = this.tracker;
        AdEventTracker.handleClick(message);
        tracker.sendEvent(AdEventTracker.decryptString('\0', 667, 11).intern(), message);
    }
}
