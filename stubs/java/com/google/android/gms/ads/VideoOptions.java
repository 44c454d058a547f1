/* Stand-in for Google Mobile Ads (AdMob), com.google.android.gms.ads: only what this project calls. No network; see adstandin.AdPlaceholder. */
package com.google.android.gms.ads;

/** Video options for native ads; the placeholder ads have no video. */
public final class VideoOptions {
    private VideoOptions() {
    }

    public static final class Builder {
        public Builder setStartMuted(boolean startMuted) { return this; }

        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
