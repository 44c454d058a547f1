/*
 * Forwards each tracker URL unchanged to the UrlCallback given at construction, which decides how
 * the URL is fired.
 */
package com.galtalin.base.ads.internal.tracker;

public final class TrackerDispatcher {

    private UrlCallback callback;

    public TrackerDispatcher(UrlCallback callback) {
        this.callback = callback;
    }

    public final void dispatch(final String trackerUrl) {
        callback.deliver(trackerUrl);
    }
}
