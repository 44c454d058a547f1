/* Stand-in for the Tappx SDK: only what this project calls. No network; see adstandin.AdPlaceholder. */
package com.tappx.network;

/** One request; RequestQueue has it deliver its result unless it was cancelled first. */
public abstract class Request2<T> {
    private boolean cancelled;

    public void cancel() {
        cancelled = true;
    }

    boolean isCancelled() {
        return cancelled;
    }

    /** Produces the result and hands it to the request's listener. */
    protected abstract void deliver();
}
