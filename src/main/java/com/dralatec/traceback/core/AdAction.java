package com.dralatec.traceback.core;

import org.json.JSONObject;

/** One ad action of the server's ad-actions response. */
public final class AdAction {
    public final JSONObject data;

    AdAction(JSONObject data) {
        this.data = data;
    }
}
