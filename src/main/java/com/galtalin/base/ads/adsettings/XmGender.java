package com.galtalin.base.ads.adsettings;

public enum XmGender {
    MALE("male"),
    FEMALE("female");

    private final String value;

    XmGender(String value) {
        this.value = value;
    }

    /** The value sent to the server and compared by the network adapters. */
    public String getValue() {
        return value;
    }
}
