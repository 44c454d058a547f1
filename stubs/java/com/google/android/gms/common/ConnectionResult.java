// Stand-in for Google Play services' com.google.android.gms.common.ConnectionResult.
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;

    private final String errorMessage;

    /**
     * This is built from a message alone, while Play services' ConnectionResult is built from an
     * int error code.
     */
    public ConnectionResult(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
