package com.galtalin.base.ads.adsettings;

/**
 * Sexual orientation for ad targeting. No value is named anywhere in the SDK or the app, so none
 * is listed.
 */
public enum XmSexualOrientation {
    ;

    /** The value sent to the server. */
    public String getValue() {
        return name().toLowerCase();
    }
}
