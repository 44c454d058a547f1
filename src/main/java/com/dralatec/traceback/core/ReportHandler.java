package com.dralatec.traceback.core;

import com.dralatec.traceback.LocalEvent;

import org.json.JSONObject;

final class ReportHandler
        extends LocalEvent {
    private AdEventTracker tracker;

    ReportHandler(AdEventTracker tracker) { this.tracker = tracker; }


    @Override
    public final void onEvent(JSONObject message, Object... args) {
        this.tracker.sendEvent(AdEventTracker.decryptString('\u39c7', 678, 10).intern(), message);
    }
}
