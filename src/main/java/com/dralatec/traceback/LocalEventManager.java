package com.dralatec.traceback;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The in-process event bus between the integrations and the core. Handlers run on the main thread,
 * in the order they were registered; a handler that throws does not stop the others.
 */
public final class LocalEventManager {
    private static final String TAG = "LocalEventManager";
    private static final Map<String, List<LocalEvent>> handlers = new HashMap<>();

    private LocalEventManager() {
    }

    public static void register(String eventName, LocalEvent handler) {
        synchronized (handlers) {
            List<LocalEvent> list = handlers.get(eventName);
            if (list == null) handlers.put(eventName, list = new ArrayList<>());
            list.add(handler);
        }
    }

    public static void post(final String eventName, final JSONObject data, final Object... args) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    post(eventName, data, args);
                }
            });
            return;
        }
        List<LocalEvent> list;
        synchronized (handlers) {
            list = handlers.containsKey(eventName) ? new ArrayList<>(handlers.get(eventName)) : null;
        }
        if (list == null) return;
        for (LocalEvent handler : list) {
            try {
                handler.onEvent(data, args);
            } catch (Throwable e) {
                LogUtils.LogError(TAG, "handler of " + eventName + " failed", e);
            }
        }
    }

    /**
     * Posts to every event registered as the given prefix, a separator and the given integration
     * id, each handler getting its own copy of the data.
     */
    static void postToIntegration(String prefix, String id, JSONObject data, Object... args) {
        List<String> names = new ArrayList<>();
        synchronized (handlers) {
            for (String name : handlers.keySet()) {
                if (name.startsWith(prefix) && name.endsWith(id) && name.length() > prefix.length() + id.length()) {
                    names.add(name);
                }
            }
        }
        for (String name : names) {
            try {
                post(name, new JSONObject(data.toString()), args);
            } catch (org.json.JSONException e) {
                LogUtils.LogError(TAG, "bad event data", e);
            }
        }
    }
}
