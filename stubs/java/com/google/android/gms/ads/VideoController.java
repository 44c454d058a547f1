/* Stand-in for Google Mobile Ads (AdMob), com.google.android.gms.ads: only what this project calls. No network; see adstandin.AdPlaceholder. */
package com.google.android.gms.ads;

/** The video controller of a native ad; the placeholder ads have no video content. */
public final class VideoController {
    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
    }

    public boolean hasVideoContent() {
        return false;
    }

    public abstract static class VideoLifecycleCallbacks {
        public void onVideoEnd() {
        }
    }
}
