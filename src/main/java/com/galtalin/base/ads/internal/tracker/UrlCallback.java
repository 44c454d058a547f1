package com.galtalin.base.ads.internal.tracker;

/**
 * Callback Interface
 * for the url deliverer
 */
public interface UrlCallback {
    /**
     * Delivers the given url
     * to be fired.
     */
    void deliver(final String url);
}
