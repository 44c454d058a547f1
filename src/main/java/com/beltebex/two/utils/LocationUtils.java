/*
 * Picks the newest last-known position among the enabled location providers, stores its latitude
 * and longitude as strings in shared preferences, and posts the outcome to the listener on the
 * main thread. There is exactly one instance, created eagerly, and it holds a single listener, so
 * each call to setOnGetLocationResultListener replaces the previous one. The listener is read when
 * the posted task runs, not when the lookup is made.
 */
package com.beltebex.two.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.beltebex.two.base.BaseApplication;
import com.beltebex.two.entity.location.LocationEntity;

/**
 * One shared helper that looks up the device's last known position and always reports the result
 * later, on the main thread, so that the listener may be set after the request. The position is
 * also stored for the common request fields.
 */
public class LocationUtils {

    private static final LocationUtils locationUtils = new LocationUtils();

    private onGetLocationResultListener listener;

    private LocationUtils() {
    }

    public static LocationUtils newInstance() {
        return locationUtils;
    }

    public void setOnGetLocationResultListener(onGetLocationResultListener listener) {
        this.listener = listener;
    }

    public void getCurrentLocation() {
        Location location = null;
        try {
            LocationManager manager = (LocationManager) BaseApplication.getInstance().getSystemService(Context.LOCATION_SERVICE);
            // getProviders(true) lists only the enabled providers. Their cached positions are
            // compared by time, so a position timed at 2000 ms wins over one at 1000 ms.
            for (String provider : manager.getProviders(true)) {
                Location last = manager.getLastKnownLocation(provider);
                if (last != null && (location == null || last.getTime() > location.getTime())) {
                    location = last;
                }
            }
        } catch (SecurityException e) {
            location = null;
        }
        // The coordinates become decimal text through String.valueOf; for example, a latitude of
        // 31.2 becomes "31.2".
        final LocationEntity locationEntity = location == null ? null
                : new LocationEntity(String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()));
        // Coordinates are stored only when a position was found; a failed lookup leaves any
        // earlier stored coordinates in place.
        if (locationEntity != null) {
            CustomSharedPreferences.getInstance().putStringValue("key_of_location_user_latitude", locationEntity.getLatitude());
            CustomSharedPreferences.getInstance().putStringValue("key_of_location_user_longitude", locationEntity.getLongitude());
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    if (locationEntity == null) {
                        // A failure is reported with code -1 and a fixed message, while a success
                        // is reported with code 0 and a null message.
                        listener.locationResult(null, -1, "no location");
                    } else {
                        listener.locationResult(locationEntity, 0, null);
                    }
                }
            }
        });
    }

    public interface onGetLocationResultListener {
        void locationResult(LocationEntity locationEntity, int errorCode, String errorInfo);

        void stopLocationResult();
    }
}
