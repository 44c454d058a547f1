/*
 * Passes every show event straight to AdEventTracker.onAdShown, which does the duplicate check,
 * the state updates and the sending.
 */
package com.dralatec.traceback.core;

import com.dralatec.traceback.LocalEvent;

import org.json.JSONObject;

final class AdShownHandler
        extends LocalEvent {
    private AdEventTracker tracker;

    AdShownHandler(AdEventTracker tracker) { this.tracker = tracker; }


    @Override
    public final void onEvent(JSONObject eventData, Object... args) {
        this.tracker.onAdShown(eventData);
    }
}
