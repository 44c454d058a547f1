/*
 * Stores string values under string keys in one private SharedPreferences file, and lists them by
 * key prefix or removes them by key. EventQueue keeps queued events here under its own prefix.
 */
package com.dralatec.traceback.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/** The library's persistent key-value store. */
final class KeevaStorage {
    private final SharedPreferences preferences;

    KeevaStorage(Context context) {
        preferences = context.getSharedPreferences("dralatec_traceback", Context.MODE_PRIVATE);
    }

    void set(String key, String value) {
        // apply writes to disk in the background, but a later getAll in the same process already
        // sees the new value.
        preferences.edit().putString(key, value).apply();
    }

    /** The entries whose keys start with prefix, under their full keys. */
    Map<String, String> getAll(String prefix) {
        Map<String, String> result = new HashMap<>();
        for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
            // Values of other types under a matching key are skipped instead of cast.
            if (entry.getKey().startsWith(prefix) && entry.getValue() instanceof String) {
                result.put(entry.getKey(), (String) entry.getValue());
            }
        }
        return result;
    }

    void remove(String key) {
        preferences.edit().remove(key).apply();
    }
}
