package com.dralatec.traceback;

import org.json.JSONObject;

/** A handler of a local event; see {@link LocalEventManager}. */
public abstract class LocalEvent {
    public abstract void onEvent(JSONObject data, Object... args);

    /** The index-th argument of the event, or null when there is none. */
    protected Object getParam(int index, Object... args) {
        return args != null && index >= 0 && index < args.length ? args[index] : null;
    }
}
