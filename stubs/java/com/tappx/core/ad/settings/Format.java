/* Stand-in for the Tappx SDK: only what this project calls. No network; see adstandin.AdPlaceholder. */
package com.tappx.core.ad.settings;

/** A banner's format; written to a Parcel as its lower-case name. No format is named by this project. */
public enum Format {
    ;

    public static Format fromValue(String value) {
        for (Format format : values()) {
            if (format.name().equalsIgnoreCase(value)) return format;
        }
        return null;
    }

    public static String toValue(Format format) {
        return format == null ? null : format.name().toLowerCase();
    }
}
