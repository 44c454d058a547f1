/*
 * Public final entry point that inherits all listener behavior from FacebookAnListener and
 * publishes the integration version and supported SDK version range as string constants.
 */
package com.dralatec.traceback.integrations.facebookan;

/**
 * The Facebook Audience Network implementation of the Traceback Listener.
 */
public final class TracebackFacebookAN extends FacebookAnListener {
    public static final String INTEGRATION_VERSION = "2.1.0";
    public static final String SDK_MAX_SUPPORTED_VERSION = "4.25.0";
    public static final String SDK_MIN_SUPPORTED_VERSION = "4.18.0";

    static {
        byte[] bytes = {43, -24, -125, -80, -3, 4, -2, 3, -5, 4, 8, -9, 3, -5, 5, 4, -6, 3};
    }

}
