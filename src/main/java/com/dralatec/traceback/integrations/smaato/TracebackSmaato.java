/*
 * Public class of the Smaato integration, holding the supported SDK version range and this
 * integration's own version as constants.
 */
package com.dralatec.traceback.integrations.smaato;

/**
 * The Traceback integration for the Smaato SDK.
 */
public final class TracebackSmaato extends SmaatoIntegration {

    /**
     * Minimum and maximum are equal, so the range admits exactly one SDK version.
     */
    public static final String SDK_MIN_SUPPORTED_VERSION = "6.1.1";
    public static final String SDK_MAX_SUPPORTED_VERSION = "6.1.1";

    public static final String INTEGRATION_VERSION = "1.1.0";

    static {
        byte[] bytes = {126, 94, 30, 22, 6, -5, 1, -5, 1, -5, 1, -4};
    }

}
