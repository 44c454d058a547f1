/*
 * Feeds a RecyclerView from one shared list that mixes article entries with other objects.
 * getItemViewType sorts each position by whether it holds an EntityArticleForList,
 * onCreateViewHolder inflates the article row or the native-ad row for that type, and
 * onBindViewHolder fills the holder. Tapping an article row reports its id to an
 * ArticleClickListener. Ad rows are filled from a single NativeContentAd that is supplied
 * separately through setNativeContentAd.
 */
package com.beltebex.two.view.tab0;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltebex.two.R;
import com.beltebex.two.entity.article.EntityArticleForList;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

import java.util.ArrayList;

class AdapterArticle extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type for article rows; every other item uses type 1, which onCreateViewHolder turns
     * into the ad layout.
     */
    private final int TYPE_ARTICLE = 0;
    /**
     * The caller's list is kept by reference, so the owner's later changes appear here once the
     * adapter is notified; its size is the item count.
     */
    private ArrayList<Object> entityArticleListArrayList;
    private ArticleClickListener articleClickListener;
    /**
     * One ad object shared by every ad row; it stays null until setNativeContentAd is called, and
     * ad rows bound while it is null are not filled by onBindViewHolder.
     */
    private NativeContentAd nativeContentAd;

    AdapterArticle(ArrayList<Object> entityArticleListArrayList, ArticleClickListener articleClickListener) {
        this.entityArticleListArrayList = entityArticleListArrayList;
        this.articleClickListener = articleClickListener;
    }

    /**
     * This only stores the ad and does not rebind rows already on screen, so the caller has to
     * notify the adapter for existing ad rows to pick it up.
     */
    public void setNativeContentAd(NativeContentAd nativeContentAd) {
        this.nativeContentAd = nativeContentAd;
    }

    @Override
    public int getItemViewType(int position) {
        // For example, a list [article, other object, article] gives types 0, 1, 0; any
        // non-article object, null included, counts as an ad slot.
        return entityArticleListArrayList.get(position) instanceof EntityArticleForList ? TYPE_ARTICLE : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == TYPE_ARTICLE ?
                new ItemView(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_article_list_h, parent, false)) :
                new AdView(LayoutInflater.from(parent.getContext()).inflate(R.layout.admob_advanced_native_for_article_h, parent, false));


    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Article rows are filled on every bind, but ad rows only once an ad has been set, and
        // that ad must then hold at least one image because the first one is read with no size
        // check.
        if (holder instanceof ItemView) {
            // The cast holds because ItemView holders are created only for type 0, which
            // getItemViewType gives only to EntityArticleForList items.
            final EntityArticleForList entityArticleForList = (EntityArticleForList) entityArticleListArrayList.get(position);
            ((ItemView) holder).rootView.setTag(entityArticleForList.getId());
            ((ItemView) holder).rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The id is read back from the tag that is set again on every bind, so a
                    // recycled row reports the article it shows now, not the one it was first
                    // bound to.
                    articleClickListener.onArticleClickListener((String) v.getTag());
                }
            });

            ((ItemView) holder).coverImage.setImageURI(entityArticleForList.getMain_pic());
            ((ItemView) holder).title.setText(entityArticleForList.getTitle());

        } else if (holder instanceof AdView && nativeContentAd != null) {
            ((AdView) holder).image.setImageDrawable(nativeContentAd.getImages().get(0).getDrawable());
            ((AdView) holder).title.setText(nativeContentAd.getHeadline());
            // Assign native ad object to the native view.
            ((AdView) holder).contentAdView.setImageView(((AdView) holder).image);
            ((AdView) holder).contentAdView.setHeadlineView(((AdView) holder).title);
            ((AdView) holder).contentAdView.setNativeAd(nativeContentAd);
        }


    }

    @Override
    public int getItemCount() {
        return entityArticleListArrayList.size();
    }

    //文章item
    private class ItemView extends RecyclerView.ViewHolder {
        private LinearLayout rootView;
        private SimpleDraweeView coverImage;
        private TextView title;

        ItemView(View itemView) {
            super(itemView);
            // If an id is missing from item_article_list_h, the field is left null and binding
            // then fails.
            rootView = (LinearLayout) itemView.findViewById(R.id.root_view);
            coverImage = (SimpleDraweeView) itemView.findViewById(R.id.cover_image);
            title = (TextView) itemView.findViewById(R.id.title);
        }
    }

    //广告
    private class AdView extends RecyclerView.ViewHolder {
        private NativeContentAdView contentAdView;
        private SimpleDraweeView image;
        private TextView title;

        AdView(View view) {
            super(view);
            // itemView is the field the superclass constructor just set from view, so both lookups
            // search the same layout.
            contentAdView = (NativeContentAdView) itemView.findViewById(R.id.content_ad_view);
            image = (SimpleDraweeView) view.findViewById(R.id.image);
            title = (TextView) view.findViewById(R.id.title);
        }
    }

    /**
     * Called from the row click handler in onBindViewHolder with the id stored as the row's tag.
     */
    interface ArticleClickListener {
        /**
         * 点击事件
         *
         * @param article_id 详情id
         */
        void onArticleClickListener(String article_id);
    }
}
