package com.beltebex.two.view.tab2.popular;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltebex.two.R;
import com.beltebex.two.entity.base.GoogleNativeAdEntity;
import com.beltebex.two.entity.common.BookInfo;
import com.beltebex.two.entity.common.EventBusNoNetwork;
import com.beltebex.two.entity.popular.EventBusPopularBookClick;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Rows of a book list held by its screen: books (a tap posts clickEvent(book)), AdMob native ads
 * where the list holds a GoogleNativeAdEntity, and, while the list is empty, a no-network row
 * whose retry posts EventBusNoNetwork (or an empty row once noDate is set). The other book lists
 * (newest, new books, search results) differ only in the event they post.
 */
public class PopularBookListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_BOOK = 0;
    private static final int TYPE_AD = 1;
    private static final int TYPE_STATE = 2;
    protected Context context;
    private List<?> list;
    private boolean noNetwork = false;
    protected boolean noDate = false;

    public PopularBookListAdapter(Context context, List<?> list) {
        this.context = context;
        this.list = list;
    }

    public void setNoNetwork(boolean noNetwork) {
        this.noNetwork = noNetwork;
    }

    /**
     * The event a tap on this book posts.
     */
    protected Object clickEvent(BookInfo bookInfo) {
        return new EventBusPopularBookClick(bookInfo);
    }

    @Override
    public int getItemViewType(int position) {
        if (list.size() == 0) {
            return TYPE_STATE;
        }
        return list.get(position) instanceof GoogleNativeAdEntity ? TYPE_AD : TYPE_BOOK;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == TYPE_STATE) {
            return new StateView(inflater.inflate(R.layout.no_data_layout, parent, false));
        }
        if (viewType == TYPE_AD) {
            return new AdView(inflater.inflate(R.layout.admob_advanced_native, parent, false));
        }
        return new BookView(inflater.inflate(R.layout.category_book_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof StateView) {
            StateView state = (StateView) holder;
            state.image.setImageResource(noNetwork ? R.drawable.ic_place_holder_no_network : R.drawable.ic_place_holder_no_message);
            state.text1.setText(noNetwork ? R.string.no_network_place_holder_msg : R.string.book_list_no_data);
            state.text2.setText(noNetwork ? context.getString(R.string.no_network_place_holder_msg_2) : "");
            state.button.setVisibility(noNetwork ? View.VISIBLE : View.GONE);
            state.button.setText(R.string.no_network_place_holder_button);
            state.button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new EventBusNoNetwork());
                }
            });
        } else if (holder instanceof AdView) {
            ((AdView) holder).load();
        } else {
            final BookInfo bookInfo = (BookInfo) list.get(position);
            BookView book = (BookView) holder;
            book.cover.setImageURI(bookInfo.getCover());
            book.name.setText(bookInfo.getName());
            book.following.setVisibility(bookInfo.is_following() ? View.VISIBLE : View.GONE);
            book.author.setText(TextUtils.isEmpty(bookInfo.getCategory_str()) ? bookInfo.getAuthor()
                    : bookInfo.getAuthor() + " | " + bookInfo.getCategory_str());
            book.lastChapter.setText(bookInfo.getLast_chapter_title());
            book.views.setText(context.getString(R.string.all_views_num, bookInfo.getAll_views()));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(clickEvent(bookInfo));
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        if (list.size() == 0) {
            return noNetwork || noDate ? 1 : 0;
        }
        return list.size();
    }

    static class BookView extends RecyclerView.ViewHolder {
        SimpleDraweeView cover;
        TextView name;
        TextView following;
        TextView author;
        TextView lastChapter;
        TextView views;

        BookView(View itemView) {
            super(itemView);
            cover = (SimpleDraweeView) itemView.findViewById(R.id.book_cover);
            name = (TextView) itemView.findViewById(R.id.book_name);
            following = (TextView) itemView.findViewById(R.id.book_following);
            author = (TextView) itemView.findViewById(R.id.author_and_category);
            lastChapter = (TextView) itemView.findViewById(R.id.last_chapter_title);
            views = (TextView) itemView.findViewById(R.id.follow_num);
        }
    }

    /**
     * An AdMob app-install ad, loaded once per row view when first shown.
     */
    static class AdView extends RecyclerView.ViewHolder {
        private boolean loading = false;

        AdView(View itemView) {
            super(itemView);
        }

        void load() {
            if (loading) {
                return;
            }
            loading = true;
            final NativeAppInstallAdView adView = (NativeAppInstallAdView) itemView;
            new AdLoader.Builder(adView.getContext(), adView.getContext().getString(R.string.home_top_advanced_native))
                    .forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                        @Override
                        public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
                            TextView headline = (TextView) adView.findViewById(R.id.appinstall_headline);
                            TextView body = (TextView) adView.findViewById(R.id.appinstall_body);
                            Button action = (Button) adView.findViewById(R.id.appinstall_call_to_action);
                            ImageView icon = (ImageView) adView.findViewById(R.id.appinstall_app_icon);
                            headline.setText(ad.getHeadline());
                            body.setText(ad.getBody());
                            action.setText(ad.getCallToAction());
                            icon.setImageDrawable(ad.getIcon().getDrawable());
                            adView.setHeadlineView(headline);
                            adView.setBodyView(body);
                            adView.setCallToActionView(action);
                            adView.setIconView(icon);
                            adView.setNativeAd(ad);
                        }
                    }).build().loadAd(new AdRequest.Builder().build());
        }
    }

    static class StateView extends RecyclerView.ViewHolder {
        ImageView image;
        TextView text1;
        TextView text2;
        Button button;

        StateView(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.no_data_image);
            text1 = (TextView) itemView.findViewById(R.id.text1);
            text2 = (TextView) itemView.findViewById(R.id.text2);
            button = (Button) itemView.findViewById(R.id.no_data_button);
        }
    }
}
