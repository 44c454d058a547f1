/* Stand-in for Facebook Audience Network, com.facebook.ads (public types): only what this project calls. No network; see adstandin.AdPlaceholder. */
package com.facebook.ads;

public class AdError {
    public static final AdError INTERNAL_ERROR = new AdError(2001, "Internal Error");
    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getErrorCode() {
        return code;
    }

    public String getErrorMessage() {
        return message;
    }
}
