package com.galtalin.base.ads.internal.network;

/**
 * InitTask uses first as appId and second as pubId in the init URL.
 */
public final class StringPair {

    String first;
    String second;

    // The byte parameter only distinguishes this public overload from the private constructor
    public StringPair(Builder builder, byte unused) {
        this(builder);
    }

    private StringPair(Builder builder) {
        this.first = builder.first;
        this.second = builder.second;
    }

    public static final class Builder {
        public String first;
        public String second;
    }
}
