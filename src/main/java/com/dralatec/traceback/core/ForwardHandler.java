/*
 * Sends the message unchanged except for sendEvent's own key removals and processor fields.
 */
package com.dralatec.traceback.core;

import com.dralatec.traceback.LocalEvent;

import org.json.JSONObject;

final class ForwardHandler
        extends LocalEvent {
    private AdEventTracker tracker;

    ForwardHandler(AdEventTracker tracker) { this.tracker = tracker; }


    @Override
    public final void onEvent(JSONObject message, Object... args) {
        this.tracker.sendEvent(AdEventTracker.decryptString('\0', 654, 13).intern(), message);
    }
}
