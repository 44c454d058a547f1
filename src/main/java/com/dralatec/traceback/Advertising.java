package com.dralatec.traceback;

/** The kinds of ads and advertiser ids that the events carry as ints. */
public final class Advertising {
    private Advertising() {
    }

    public enum AdType {
        BANNER(1), INTERSTITIAL(2), NATIVE(3), NATIVE_HTML(4);

        private final int value;

        AdType(int value) { this.value = value; }

        public int getValue() { return value; }

        /** The type with this value, or null. */
        public static AdType fromInt(int value) {
            for (AdType type : values()) {
                if (type.value == value) return type;
            }
            return null;
        }
    }

    public enum AdvertiserIdType {
        PACKAGE_NAME(1), AMAZON_ID(2), DOMAIN(3);

        private final int value;

        AdvertiserIdType(int value) { this.value = value; }

        public int getValue() { return value; }
    }
}
