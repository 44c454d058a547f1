package com.galtalin.base.ads.adsettings;

public enum XmMaritalStatus {
    MARRIED("married"),
    DIVORCED("divorced"),
    UNMARRIED("unmarried"),
    WIDOWED("widowed");

    private final String value;

    XmMaritalStatus(String value) {
        this.value = value;
    }

    /** The value sent to the server and compared by the network adapters. */
    public String getValue() {
        return value;
    }
}
