/*
 * Binds comments to a RecyclerView and appends at most one state row built from a separate
 * placeholder layout. The row type depends only on whether the position falls inside the list, so
 * getItemCount alone decides whether a state row exists: with noNetwork it follows the comments,
 * with noDate only when there are none. Like taps, long presses, picture taps and state-row taps
 * become EventBus events, leaving every action to the subscribers. The caller owns the list and
 * flags and must notify the adapter after changing them.
 */
package com.beltebex.two.view.book.comments;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltebex.two.R;
import com.beltebex.two.entity.comment.EventBusCommentLongClick;
import com.beltebex.two.entity.comment.EventBusCreateComment;
import com.beltebex.two.entity.comment.EventBusImageClick;
import com.beltebex.two.entity.common.CommentEntity;
import com.beltebex.two.entity.common.EventBusCmtLikeClick;
import com.beltebex.two.entity.common.EventBusNoNetwork;
import com.beltebex.two.entity.common.FileInfo;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * One row per comment (the home tab's comment row), at the comment's own index in the list; after
 * them a no-network row (retry) or, with no comments at all, a no-data row (write the first one).
 */
public class CommentListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The two types select different layouts in onCreateViewHolder, so the StateView and
     * CommentView casts in onBindViewHolder rely on getItemViewType and getItemCount agreeing.
     */
    private static final int TYPE_COMMENT = 0;
    private static final int TYPE_STATE = 1;

    private Context context;
    private ArrayList<CommentEntity> list;
    private boolean noNetwork;
    private boolean noDate;

    public CommentListAdapter(Context context, ArrayList<CommentEntity> list) {
        this.context = context;
        this.list = list;
    }

    public void setNoNetwork(boolean noNetwork) {
        this.noNetwork = noNetwork;
    }

    public void setNoDate(boolean noDate) {
        this.noDate = noDate;
    }

    @Override
    public int getItemViewType(int position) {
        // Any position at or past the list's end is the state row; getItemCount allows at most one
        // such position.
        return position < list.size() ? TYPE_COMMENT : TYPE_STATE;
    }

    @Override
    public int getItemCount() {
        // Examples: 3 comments with noNetwork gives 4 rows; 3 comments with only noDate gives 3;
        // no comments with noDate gives 1.
        return list.size() + (noNetwork || (noDate && list.isEmpty()) ? 1 : 0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        return viewType == TYPE_COMMENT ? new CommentView(inflater.inflate(R.layout.item_popular_comment, parent, false))
                : new StateView(inflater.inflate(R.layout.no_data_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof StateView) {
            StateView state = (StateView) holder;
            // noNetwork chooses the image, both texts and the button label together, so the row
            // shows either the retry set or the write-a-comment set, never a mix.
            state.image.setImageResource(noNetwork ? R.drawable.ic_place_holder_no_network : R.drawable.ic_place_holder_no_message);
            state.text1.setText(noNetwork ? R.string.no_network_place_holder_msg : R.string.comment_list_no_data);
            state.text2.setText(noNetwork ? R.string.no_network_place_holder_msg_2 : R.string.comment_list_no_data_2);
            state.button.setText(noNetwork ? R.string.no_network_place_holder_button : R.string.book_info_write_comment);
            state.button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // noNetwork is read when the button is tapped, not when it was bound, so a row
                    // bound as no-data but tapped after setNoNetwork(true) posts
                    // EventBusNoNetwork.
                    EventBus.getDefault().post(noNetwork ? new EventBusNoNetwork() : new EventBusCreateComment());
                }
            });
            return;
        }
        // For comment rows the position is the list index directly, since no row precedes the
        // comments.
        final CommentEntity comment = list.get(position);
        CommentView view = (CommentView) holder;
        view.headPic.setImageURI(comment.getHead_pic());
        view.userName.setText(comment.getUser_name());
        view.content.setText(comment.getContent());
        // The shared comment layout has a book-name field; it is hidden on every row of this list.
        view.bookName.setVisibility(View.GONE);
        // The like count is formatted through a string resource with one argument; is_liked picks
        // the accent colour, otherwise light grey.
        view.like.setText(context.getString(R.string.comment_like_num, comment.getLike_num()));
        view.like.setTextColor(context.getResources().getColor(comment.is_liked() ? R.color.colorPrimary : R.color.color_font_light_grey));
        view.like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index at tap time: rows bound before an insertion at the top keep old positions.
                EventBus.getDefault().post(new EventBusCmtLikeClick(list.indexOf(comment)));
            }
        });
        view.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Passes the pressed view along with the comment; returning true consumes the long
                // press.
                EventBus.getDefault().post(new EventBusCommentLongClick(v, comment));
                return true;
            }
        });
        // Rows are recycled, so thumbnails from an earlier comment are removed first; without this
        // they would pile up across binds.
        view.picList.removeAllViews();
        if (comment.getPic_list() != null) {
            // Each thumbnail is a square of comment_pic_size pixels with a tenth of that as top
            // and right margin, e.g. 100 px gives 10 px gaps.
            int size = context.getResources().getDimensionPixelSize(R.dimen.comment_pic_size);
            for (final FileInfo fileInfo : comment.getPic_list()) {
                // A new SimpleDraweeView is created per picture on every bind; none are reused.
                SimpleDraweeView pic = new SimpleDraweeView(context);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
                params.setMargins(0, size / 10, size / 10, 0);
                pic.setImageURI(fileInfo.getThumb_url());
                pic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // fileInfo is the final loop variable captured per iteration, so each
                        // thumbnail reports its own picture.
                        EventBus.getDefault().post(new EventBusImageClick(fileInfo));
                    }
                });
                view.picList.addView(pic, params);
            }
        }
    }

    /**
     * Views of item_popular_comment, looked up once when the row is inflated.
     */
    static class CommentView extends RecyclerView.ViewHolder {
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
     * Views of no_data_layout for the single state row.
     */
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
