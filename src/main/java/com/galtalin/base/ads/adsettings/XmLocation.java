/*
 * Immutable targeting location, with latitude and longitude kept as primitives and accuracy boxed.
 */
package com.galtalin.base.ads.adsettings;

/**
 * A user's location for ad targeting: degrees, and accuracy in metres.
 */
public final class XmLocation {
    private final double latitude;
    private final double longitude;
    /**
     * Boxed, but the constructor takes a primitive, so getAccuracy never returns null for an
     * instance of this class.
     */
    private final Double accuracy;

    public XmLocation(double latitude, double longitude, double accuracy) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.accuracy = accuracy;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public Double getAccuracy() {
        return accuracy;
    }
}
