/* Stand-in for the MoPub SDK: only what this project calls. No network; see adstandin.AdPlaceholder. */
package com.mopub.nativeads;

/** Where ads go in a list. Server positioning here is fixed: see MoPubStreamAdPlacer. */
public final class MoPubNativeAdPositioning {
    private MoPubNativeAdPositioning() {
    }

    public static MoPubServerPositioning serverPositioning() {
        return new MoPubServerPositioning();
    }

    public static final class MoPubServerPositioning {
        MoPubServerPositioning() {
        }
    }
}
