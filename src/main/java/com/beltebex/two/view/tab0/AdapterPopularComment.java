/*
 * getItemViewType maps each element's class to a row type, onCreateViewHolder inflates a layout
 * and holder per type, and onBindViewHolder dispatches on the holder's class. Loading and reload
 * rows share one holder and layout and differ only in what binding puts there, while footers bind
 * nothing. Ad rows stay empty until setNativeAppInstallAd supplies an ad; after that each ad row
 * is refilled with a fresh ad view. Taps on a comment's book, like count and pictures go to the
 * CommentClickListener, and the reload button goes to the overridable onReload.
 */
package com.beltebex.two.view.tab0;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltebex.two.R;
import com.beltebex.two.entity.common.CommentEntity;
import com.beltebex.two.entity.common.EntityAd;
import com.beltebex.two.entity.common.EntityLoading;
import com.beltebex.two.entity.common.EntityNoMore;
import com.beltebex.two.entity.common.FileInfo;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;

import java.util.ArrayList;

/**
 * Popular comments over a mixed list shared with the caller: CommentEntity rows, EntityAd rows
 * showing the app-install ad, EntityLoadMore / EntityNoMore footers, an EntityLoading row, and any
 * other element as a reload row. view.hot_comment_list.AdapterHotComment is this adapter with a
 * reload callback.
 */
public class AdapterPopularComment extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Row types; getItemViewType tests the element classes in this order, and TYPE_RELOAD is the
     * fallback.
     */
    private static final int TYPE_COMMENT = 0;
    private static final int TYPE_AD = 1;
    private static final int TYPE_LOAD_MORE = 2;
    private static final int TYPE_NO_MORE = 3;
    private static final int TYPE_LOADING = 4;
    private static final int TYPE_RELOAD = 5;
    private ArrayList<Object> dataList;
    private CommentClickListener commentClickListener;
    private Activity activity;
    /**
     * Null until setNativeAppInstallAd is called; while null, bindAd leaves ad rows empty.
     */
    private NativeAppInstallAd nativeAppInstallAd;

    public AdapterPopularComment(ArrayList<Object> dataList, CommentClickListener commentClickListener) {
        this.dataList = dataList;
        this.commentClickListener = commentClickListener;
    }

    /**
     * Every ad row shows this ad, inflated through the activity; rows already shown are redrawn.
     */
    public void setNativeAppInstallAd(Activity activity, NativeAppInstallAd nativeAppInstallAd) {
        this.activity = activity;
        this.nativeAppInstallAd = nativeAppInstallAd;
        notifyDataSetChanged();
    }

    /**
     * The reload row's button; AdapterHotComment hands it to its listener.
     */
    protected void onReload() {
    }

    @Override
    public int getItemViewType(int position) {
        Object item = dataList.get(position);
        // The first matching class wins. An unmatched element becomes a reload row, including a
        // null one, since instanceof is false for null. For example, a String in the list shows
        // the no-network row with its button.
        return item instanceof CommentEntity ? TYPE_COMMENT : item instanceof EntityAd ? TYPE_AD
                : item instanceof EntityLoadMore ? TYPE_LOAD_MORE : item instanceof EntityNoMore ? TYPE_NO_MORE
                : item instanceof EntityLoading ? TYPE_LOADING : TYPE_RELOAD;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // TYPE_LOADING and TYPE_RELOAD both reach the default branch and get a NoDataView; binding
        // tells them apart by view type.
        switch (viewType) {
            case TYPE_COMMENT:
                return new CommentView(inflater.inflate(R.layout.item_popular_comment, parent, false));
            case TYPE_AD:
                // The ad container's root must be a FrameLayout, since bindAd casts itemView to
                // one.
                return new PlainView(inflater.inflate(R.layout.native_express_ad_container, parent, false));
            case TYPE_LOAD_MORE:
                return new PlainView(inflater.inflate(R.layout.item_load_more, parent, false));
            case TYPE_NO_MORE:
                return new PlainView(inflater.inflate(R.layout.item_no_more, parent, false));
            default:
                return new NoDataView(inflater.inflate(R.layout.no_data_layout, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder class. Ad rows are PlainView like the footers, so they are
        // picked out by view type instead, and footers fall through with nothing to bind.
        if (holder instanceof CommentView) {
            bindComment((CommentView) holder, (CommentEntity) dataList.get(position));
        } else if (holder instanceof NoDataView) {
            NoDataView noData = (NoDataView) holder;
            boolean loading = holder.getItemViewType() == TYPE_LOADING;
            noData.image.setImageResource(loading ? R.drawable.ic_place_holder_no_message : R.drawable.ic_place_holder_no_network);
            noData.text1.setText(loading ? R.string.place_holder_msg_1 : R.string.no_network_place_holder_msg);
            // Loading rows get an empty second line; reload rows get the no-network hint.
            noData.text2.setText(loading ? "" : noData.text2.getContext().getString(R.string.no_network_place_holder_msg_2));
            // INVISIBLE rather than GONE keeps the button's space, so loading and reload rows lay
            // out alike.
            noData.button.setVisibility(loading ? View.INVISIBLE : View.VISIBLE);
            noData.button.setText(R.string.no_network_place_holder_button);
            noData.button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Calls the overridable hook, which does nothing in this class.
                    onReload();
                }
            });
        } else if (holder.getItemViewType() == TYPE_AD) {
            bindAd((FrameLayout) holder.itemView);
        }
    }

    /**
     * Sets every field on each bind because a recycled holder still shows the last comment it
     * held.
     */
    private void bindComment(final CommentView view, final CommentEntity comment) {
        view.headPic.setImageURI(comment.getHead_pic());
        view.userName.setText(comment.getUser_name());
        view.content.setText(comment.getContent());
        view.bookName.setText(comment.getBook_name());
        view.bookName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commentClickListener.onBookClickListener(comment.getBook_id());
            }
        });
        view.like.setText(view.like.getContext().getString(R.string.comment_like_num, comment.getLike_num()));
        view.like.setTextColor(view.like.getResources().getColor(comment.is_liked() ? R.color.colorPrimary : R.color.color_font_light_grey));
        view.like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the holder's adapter position when tapped, so after rows are inserted or
                // removed above, it still indexes the same element of the shared list.
                commentClickListener.onLikeClickListener(view.getAdapterPosition());
            }
        });
        // Clears the pictures a recycled holder still carries; without it each bind would append
        // to the previous comment's images.
        view.picList.removeAllViews();
        // A null picture list leaves the strip empty.
        if (comment.getPic_list() != null) {
            for (final FileInfo fileInfo : comment.getPic_list()) {
                SimpleDraweeView pic = new SimpleDraweeView(view.picList.getContext());
                int size = view.picList.getResources().getDimensionPixelSize(R.dimen.comment_pic_size);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
                // Top and right margins are a tenth of the picture size by integer division: a 95
                // px size gives 9 px.
                params.setMargins(0, size / 10, size / 10, 0);
                pic.setImageURI(fileInfo.getThumb_url());
                pic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        commentClickListener.onImageClickListener(fileInfo);
                    }
                });
                view.picList.addView(pic, params);
            }
        }
    }

    /**
     * Clears the row first so an old ad view never stays behind, then inflates a new ad view on
     * every bind.
     */
    private void bindAd(FrameLayout row) {
        row.removeAllViews();
        if (nativeAppInstallAd == null) {
            return;
        }
        // Inflates with the row as parent but unattached, so the ad view gets the row's layout
        // params and is added once at the end.
        NativeAppInstallAdView adView = (NativeAppInstallAdView) activity.getLayoutInflater()
                .inflate(R.layout.admob_advanced_native, row, false);
        // Each asset is set from the ad and then registered on adView; only headline, body, call
        // to action and icon are used.
        TextView headline = (TextView) adView.findViewById(R.id.appinstall_headline);
        headline.setText(nativeAppInstallAd.getHeadline());
        adView.setHeadlineView(headline);
        TextView body = (TextView) adView.findViewById(R.id.appinstall_body);
        body.setText(nativeAppInstallAd.getBody());
        adView.setBodyView(body);
        Button action = (Button) adView.findViewById(R.id.appinstall_call_to_action);
        action.setText(nativeAppInstallAd.getCallToAction());
        adView.setCallToActionView(action);
        ImageView icon = (ImageView) adView.findViewById(R.id.appinstall_app_icon);
        icon.setImageDrawable(nativeAppInstallAd.getIcon().getDrawable());
        adView.setIconView(icon);
        adView.findViewById(R.id.appinstall_media).setVisibility(View.GONE);
        adView.findViewById(R.id.appinstall_image).setVisibility(View.GONE);
        // The ad is attached only after all four asset views are registered on adView.
        adView.setNativeAd(nativeAppInstallAd);
        row.addView(adView);
    }

    @Override
    public int getItemCount() {
        // Every element is a row, footers and state rows included.
        return dataList.size();
    }

    /**
     * Looks up the comment row's views once, when the holder is created.
     */
    private static class CommentView extends RecyclerView.ViewHolder {
        SimpleDraweeView headPic;
        TextView userName;
        TextView content;
        TextView bookName;
        TextView like;
        LinearLayout picList;

        CommentView(View itemView) {
            super(itemView);
            headPic = (SimpleDraweeView) itemView.findViewById(R.id.head_pic);
            userName = (TextView) itemView.findViewById(R.id.user_name);
            content = (TextView) itemView.findViewById(R.id.content);
            bookName = (TextView) itemView.findViewById(R.id.book_name);
            like = (TextView) itemView.findViewById(R.id.like);
            picList = (LinearLayout) itemView.findViewById(R.id.pic_list);
        }
    }

    /**
     * Serves both loading and reload rows; onBindViewHolder fills it according to the view type.
     */
    private static class NoDataView extends RecyclerView.ViewHolder {
        ImageView image;
        TextView text1;
        TextView text2;
        Button button;

        NoDataView(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.no_data_image);
            text1 = (TextView) itemView.findViewById(R.id.text1);
            text2 = (TextView) itemView.findViewById(R.id.text2);
            button = (Button) itemView.findViewById(R.id.no_data_button);
        }
    }

    /**
     * Ad rows and footers: nothing bound beyond the ad.
     */
    private static class PlainView extends RecyclerView.ViewHolder {
        PlainView(View itemView) {
            super(itemView);
        }
    }

    /**
     * The screen showing the comments.
     */
    public interface CommentClickListener {
        /**
         * Gets the book id of the comment whose book name was tapped.
         */
        void onBookClickListener(String bookId);

        /**
         * @param position the comment's position in the shared list
         */
        void onLikeClickListener(int position);

        /**
         * Gets the tapped picture's FileInfo, whose thumbnail URL was shown.
         */
        void onImageClickListener(FileInfo fileInfo);
    }
}
