/* Stand-in for the Tappx SDK: only what this project calls. No network; see adstandin.AdPlaceholder. */
package com.tappx.core.ad.settings;

/** Where a banner is placed; written to a Parcel as its lower-case name. */
public enum Placement {
    NONE;

    public static Placement fromValue(String value) {
        for (Placement placement : values()) {
            if (placement.name().equalsIgnoreCase(value)) return placement;
        }
        return NONE;
    }

    public static String toValue(Placement placement) {
        return placement == null ? null : placement.name().toLowerCase();
    }
}
