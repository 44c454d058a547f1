/* Stand-in for the MoPub SDK: only what this project calls. No network; see adstandin.AdPlaceholder. */
package com.mopub.nativeads;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import adstandin.AdPlaceholder;

/**
 * Maps a stream of content items to one with ads placed in it. Once loadAds has loaded (later, on
 * the main thread), an ad sits at position FIRST of the adjusted stream and then at every INTERVAL
 * positions, as long as content precedes it; before that the stream is the content alone.
 */
public class MoPubStreamAdPlacer {
    static final int FIRST = 2;
    static final int INTERVAL = 10;
    private boolean loaded;
    private boolean destroyed;
    private int itemCount;
    private Activity activity;
    private MoPubStaticNativeAdRenderer renderer;

    public MoPubStreamAdPlacer(Activity activity, MoPubNativeAdPositioning.MoPubServerPositioning positioning) {
        this.activity = activity;
    }

    public void registerAdRenderer(MoPubStaticNativeAdRenderer renderer) {
        this.renderer = renderer;
    }

    /** The rendered placeholder ad at this adjusted position, or null where no ad is. */
    public View getAdView(int position, View convertView, ViewGroup parent) {
        if (renderer == null || !isAd(position)) return null;
        View view = convertView != null ? convertView : renderer.createAdView(activity, parent);
        renderer.renderAdView(view);
        return view;
    }

    public void loadAds(String adUnitId) {
        load(null);
    }

    void load(final Runnable onLoaded) {
        AdPlaceholder.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) return;
                loaded = true;
                if (onLoaded != null) onLoaded.run();
            }
        });
    }

    void destroy() {
        destroyed = true;
        loaded = false;
    }

    public void setItemCount(int originalCount) {
        itemCount = originalCount;
    }

    public void placeAdsInRange(int startPosition, int endPosition) {
    }

    public boolean isAd(int position) {
        return loaded && position >= FIRST && (position - FIRST) % INTERVAL == 0
                && position < getAdjustedCount(itemCount);
    }

    /** Number of ads among the first originalCount content items (an ad may follow the last one). */
    private int adsFor(int originalCount) {
        return !loaded || originalCount < FIRST ? 0 : (originalCount - FIRST) / (INTERVAL - 1) + 1;
    }

    public int getAdjustedCount(int originalCount) {
        return originalCount + adsFor(originalCount);
    }

    public int getOriginalPosition(int position) {
        return !loaded || position < FIRST ? position : position - ((position - FIRST) / INTERVAL + 1);
    }
}
