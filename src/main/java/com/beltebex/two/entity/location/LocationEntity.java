/*
 * Both coordinates are set together by the constructor and kept as Strings, so callers parse them
 * before any math, e.g. Double.parseDouble("31.23") gives 31.23.
 */
package com.beltebex.two.entity.location;

/**
 * Function:定位结果, in degrees as text.
 */
public class LocationEntity {

    private String latitude;
    private String longitude;

    public LocationEntity(String latitude, String longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
