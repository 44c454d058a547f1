package com.dralatec.traceback.core;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/** The events waiting to be sent, kept in storage so that none is lost when the app stops. */
final class EventQueue {
    final KeevaStorage storage;
    final String prefix = "event_";
    private long lastId;

    EventQueue(KeevaStorage storage) {
        this.storage = storage;
    }

    synchronized void add(JSONObject event) {
        // ids are times, so that the stored events sort in the order they came
        long id = Math.max(System.currentTimeMillis() * 1000, lastId + 1);
        lastId = id;
        storage.set(prefix + id, event.toString());
    }

    /** Up to max stored events, oldest first. */
    List<JsonRecord> peek(int max) {
        List<JsonRecord> records = new ArrayList<>();
        for (Map.Entry<String, String> entry : new TreeMap<>(storage.getAll(prefix)).entrySet()) {
            if (records.size() == max) break;
            try {
                records.add(new JsonRecord(entry.getKey().substring(prefix.length()), new JSONObject(entry.getValue())));
            } catch (JSONException e) {
                storage.remove(entry.getKey());
            }
        }
        return records;
    }
}
