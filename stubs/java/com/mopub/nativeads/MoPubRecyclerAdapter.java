/* Stand-in for the MoPub SDK: only what this project calls. No network; see adstandin.AdPlaceholder. */
package com.mopub.nativeads;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * Wraps the app's adapter: every row of it stays, in order, and placeholder ad rows are placed
 * between them once loadAds has loaded (see MoPubStreamAdPlacer). Changes the app reports to its
 * adapter refresh this one.
 */
public class MoPubRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    static final int AD_VIEW_TYPE = -0x4d6f50;
    private final Activity activity;
    @SuppressWarnings("rawtypes")
    private final RecyclerView.Adapter original;
    private final MoPubStreamAdPlacer placer;
    private MoPubStaticNativeAdRenderer renderer;
    private final RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int start, int count) {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeInserted(int start, int count) {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeRemoved(int start, int count) {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeMoved(int from, int to, int count) {
            notifyDataSetChanged();
        }
    };

    public MoPubRecyclerAdapter(Activity activity, RecyclerView.Adapter<?> original,
                                MoPubNativeAdPositioning.MoPubServerPositioning positioning) {
        this.activity = activity;
        this.original = original;
        this.placer = new MoPubStreamAdPlacer(activity, positioning);
        original.registerAdapterDataObserver(observer);
    }

    /**
     * This replaces any earlier renderer, while MoPub keeps every renderer registered with it.
     */
    public void registerAdRenderer(MoPubStaticNativeAdRenderer renderer) {
        this.renderer = renderer;
    }

    /**
     * The ad unit id is ignored and no request is made. Ad positions are fixed by
     * MoPubStreamAdPlacer, not fetched from the server positioning.
     */
    public void loadAds(String adUnitId) {
        placer.load(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }

    public void destroy() {
        placer.destroy();
        original.unregisterAdapterDataObserver(observer);
        notifyDataSetChanged();
    }

    private boolean isAd(int position) {
        placer.setItemCount(original.getItemCount());
        return renderer != null && placer.isAd(position);
    }

    @Override
    public int getItemCount() {
        return renderer == null ? original.getItemCount() : placer.getAdjustedCount(original.getItemCount());
    }

    @Override
    public int getItemViewType(int position) {
        return isAd(position) ? AD_VIEW_TYPE : original.getItemViewType(placer.getOriginalPosition(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == AD_VIEW_TYPE) {
            return new RecyclerView.ViewHolder(renderer.createAdView(activity, parent)) {
            };
        }
        return original.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isAd(position)) {
            renderer.renderAdView(holder.itemView);
        } else {
            original.onBindViewHolder(holder, placer.getOriginalPosition(position));
        }
    }
}
