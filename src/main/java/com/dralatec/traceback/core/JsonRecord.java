package com.dralatec.traceback.core;

import org.json.JSONObject;

/** A queued event, stored under its id until the server has it. */
final class JsonRecord {
    private final String id;
    final JSONObject json;

    JsonRecord(String id, JSONObject json) {
        this.id = id;
        this.json = json;
    }

    String getId() {
        return id;
    }
}
