/* Stand-in for Google Mobile Ads (AdMob), com.google.android.gms.ads: only what this project calls. No network; see adstandin.AdPlaceholder. */
package com.google.android.gms.ads;

import android.location.Location;
import android.os.Bundle;

import java.util.Date;

/** An ad request. The targeting the builder takes is accepted and not used: the placeholder ad fits everyone. */
public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        public Builder setRequestAgent(String agent) { return this; }
        public Builder addTestDevice(String deviceId) { return this; }
        public Builder setLocation(Location location) { return this; }
        public Builder addKeyword(String keyword) { return this; }
        public Builder setGender(int gender) { return this; }
        public Builder setBirthday(Date birthday) { return this; }
        public Builder setIsDesignedForFamilies(boolean designedForFamilies) { return this; }
        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) { return this; }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
