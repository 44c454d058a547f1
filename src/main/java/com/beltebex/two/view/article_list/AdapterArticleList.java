/*
 * Renders one mixed list in a RecyclerView: a loading placeholder, article rows, ad slots, a
 * load-more footer, a no-more footer and a retry placeholder. The row kind comes from the runtime
 * class of each element, and the holder class then decides how the row is bound. The caller owns
 * the list, changes it and notifies the adapter; the adapter only reads it. Every ad slot shows
 * the one native ad given through setNativeContentAd, and taps go to an ArticleClickListener.
 */
package com.beltebex.two.view.article_list;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltebex.two.R;
import com.beltebex.two.entity.article.EntityArticleForList;
import com.beltebex.two.entity.common.EntityAd;
import com.beltebex.two.entity.common.EntityLoading;
import com.beltebex.two.entity.common.EntityNoMore;
import com.beltebex.two.view.tab0.EntityLoadMore;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

import java.util.ArrayList;

class AdapterArticleList extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Same list object the caller passed in, not a copy; its size and order define the rows.
     */
    private ArrayList<Object> dataList;
    private ArticleClickListener articleClickListener;
    /**
     * View type ids returned by getItemViewType and turned into holders in onCreateViewHolder.
     */
    private final int TYPE_LOAD = 0;
    private final int TYPE_ARTICLE = 1;
    private final int TYPE_AD = 2;
    private final int TYPE_LOAD_MORE = 3;
    private final int TYPE_RETRY = 4;
    private final int TYPE_NO_MORE = 5;
    /**
     * Null until an ad has loaded; shared by every ad row.
     */
    private NativeContentAd nativeContentAd;


    AdapterArticleList(ArrayList<Object> dataList, ArticleClickListener articleClickListener) {
        this.dataList = dataList;
        this.articleClickListener = articleClickListener;
    }

    /**
     * Only stores the ad; rows already on screen show it after the caller notifies the adapter.
     */
    public void setNativeContentAd(NativeContentAd nativeContentAd) {
        this.nativeContentAd = nativeContentAd;
    }

    @Override
    public int getItemViewType(int position) {
        // Checks run in this order, and any element matching none of the five classes falls
        // through to TYPE_RETRY.
        return dataList.get(position) instanceof EntityLoading ? TYPE_LOAD :
                dataList.get(position) instanceof EntityArticleForList ? TYPE_ARTICLE : dataList.get(position) instanceof EntityAd ? TYPE_AD : dataList.get(position) instanceof EntityLoadMore ? TYPE_LOAD_MORE :
                        dataList.get(position) instanceof EntityNoMore ? TYPE_NO_MORE : TYPE_RETRY;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The literals 1, 2, 3 and 5 match TYPE_ARTICLE, TYPE_AD, TYPE_LOAD_MORE and TYPE_NO_MORE.
        // TYPE_RETRY and any unknown id fall through to NoData, so the loading and retry rows
        // inflate the same layout and differ only in binding.
        return TYPE_LOAD == i ? new LoadData(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.no_data_layout, viewGroup, false)) :
                1 == i ? new ItemView(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_article_list_v, viewGroup, false)) :
                        2 == i ? new AdView(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.admob_advanced_native_for_article_v, viewGroup, false)) :
                                3 == i ? new LoadMoreView(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_load_more, viewGroup, false)) :
                                        5 == i ? new NoMoreView(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_no_more, viewGroup, false)) :
                                                new NoData(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.no_data_layout, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // Holders are told apart by class, which works because each type id yields exactly one
        // holder class. The loading row shows the no-message image and text and clears the second
        // line. It hides the button with INVISIBLE, which keeps its space in the layout.
        if (viewHolder instanceof LoadData) {
            ((LoadData) viewHolder).no_data_image.setImageResource(R.drawable.ic_place_holder_no_message);
            ((LoadData) viewHolder).text1.setText(R.string.place_holder_msg_1);
            ((LoadData) viewHolder).text2.setText("");
            ((LoadData) viewHolder).no_data_button.setVisibility(View.INVISIBLE);
        } else if (viewHolder instanceof ItemView) {
            // The article id is stored in the row's tag and read back from the clicked view. A
            // recycled row therefore reports the id from its latest bind; a fresh listener is
            // attached on every bind.
            EntityArticleForList entityArticleForList = (EntityArticleForList) dataList.get(i);
            ((ItemView) viewHolder).rootView.setTag(entityArticleForList.getId());
            ((ItemView) viewHolder).rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    articleClickListener.onArticleClickListener((String) v.getTag());
                }
            });
            ((ItemView) viewHolder).coverImage.setImageURI(entityArticleForList.getMain_pic());
            ((ItemView) viewHolder).title.setText(entityArticleForList.getTitle());
        } else if (viewHolder instanceof AdView) {
            // Until an ad arrives the slot is left as inflated. Once an ad is set, the first of
            // its images is shown, so the ad must carry at least one image. The image and headline
            // views are registered with the NativeContentAdView before setNativeAd attaches the
            // ad.
            if (nativeContentAd != null) {
                ((AdView) viewHolder).image.setImageDrawable(((NativeAd.Image) nativeContentAd.getImages().get(0)).getDrawable());
                ((AdView) viewHolder).title.setText(nativeContentAd.getHeadline());
                ((AdView) viewHolder).contentAdView.setImageView(((AdView) viewHolder).image);
                ((AdView) viewHolder).contentAdView.setHeadlineView(((AdView) viewHolder).title);
                ((AdView) viewHolder).contentAdView.setNativeAd(nativeContentAd);
            }
        } else if (viewHolder instanceof NoData) {
            ((NoData) viewHolder).text1.setText(R.string.no_network_place_holder_msg);
            ((NoData) viewHolder).text2.setText(R.string.no_network_place_holder_msg_2);
            ((NoData) viewHolder).no_data_image.setImageResource(R.drawable.ic_place_holder_no_network);
            ((NoData) viewHolder).no_data_button.setVisibility(View.VISIBLE);
            ((NoData) viewHolder).no_data_button.setText(R.string.no_network_place_holder_button);
            ((NoData) viewHolder).no_data_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Binding turns the shared layout into the no-network retry row: both
                    // messages, the no-network image and a visible button whose tap calls
                    // onReloadClickListener.
                    articleClickListener.onReloadClickListener();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Counts every element, placeholders and footers included.
        return dataList.size();
    }

    /**
     * Holder for an ad slot; the image and headline are registered as asset views of the
     * NativeContentAdView container.
     */
    private class AdView extends RecyclerView.ViewHolder {
        private TextView title;
        private SimpleDraweeView image;
        private NativeContentAdView contentAdView;

        AdView(View view) {
            super(view);
            contentAdView = (NativeContentAdView) itemView.findViewById(R.id.content_ad_view);
            image = (SimpleDraweeView) view.findViewById(R.id.image);
            title = (TextView) view.findViewById(R.id.title);
        }
    }

    /**
     * Holder for one article row: cover image, title, and the root layout that takes the click.
     */
    private class ItemView extends RecyclerView.ViewHolder {
        private TextView title;
        private SimpleDraweeView coverImage;
        private LinearLayout rootView;

        ItemView(View view) {
            super(view);
            rootView = (LinearLayout) itemView.findViewById(R.id.root_view);
            coverImage = (SimpleDraweeView) view.findViewById(R.id.cover_image);
            title = (TextView) view.findViewById(R.id.title);
        }
    }

    /**
     * Holder for the initial loading placeholder; it uses the same view ids as NoData because both
     * inflate no_data_layout.
     */
    private class LoadData extends RecyclerView.ViewHolder {

        TextView text1;
        TextView text2;
        ImageView no_data_image;
        Button no_data_button;

        LoadData(View view) {
            super(view);
            text1 = (TextView) itemView.findViewById(R.id.text1);
            text2 = (TextView) itemView.findViewById(R.id.text2);
            no_data_image = (ImageView) itemView.findViewById(R.id.no_data_image);
            no_data_button = (Button) itemView.findViewById(R.id.no_data_button);
        }
    }

    /**
     * Holder for the retry placeholder used for TYPE_RETRY and any unknown type.
     */
    class NoData extends RecyclerView.ViewHolder {

        TextView text1;
        TextView text2;
        ImageView no_data_image;
        Button no_data_button;

        public NoData(View itemView) {
            super(itemView);
            text1 = (TextView) itemView.findViewById(R.id.text1);
            text2 = (TextView) itemView.findViewById(R.id.text2);
            no_data_image = (ImageView) itemView.findViewById(R.id.no_data_image);
            no_data_button = (Button) itemView.findViewById(R.id.no_data_button);
        }
    }

    /**
     * LoadMoreView and NoMoreView have nothing bound; their inflated layouts are shown as they
     * are.
     */
    private class LoadMoreView extends RecyclerView.ViewHolder {

        LoadMoreView(View view) {
            super(view);

        }
    }

    private class NoMoreView extends RecyclerView.ViewHolder {
        NoMoreView(View view) {
            super(view);
        }
    }

    /**
     * The article tap passes the tapped article's id; onReloadClickListener receives the retry
     * button tap.
     */
    interface ArticleClickListener {
        void onArticleClickListener(String id);

        void onReloadClickListener();
    }

}
