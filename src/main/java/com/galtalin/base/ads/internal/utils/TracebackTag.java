package com.galtalin.base.ads.internal.utils;

/**
 * Log tag of the traceback start.
 */
public final class TracebackTag {
    public String tag = "GaltalinTraceback";
}
