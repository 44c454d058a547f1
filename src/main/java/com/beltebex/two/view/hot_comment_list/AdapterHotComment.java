package com.beltebex.two.view.hot_comment_list;

import com.beltebex.two.view.tab0.AdapterPopularComment;

import java.util.ArrayList;

/**
 * The home tab's comment adapter, whose reload row reloads the hot comment list.
 */
public class AdapterHotComment extends AdapterPopularComment {
    private CommentClickListener commentClickListener;

    public AdapterHotComment(ArrayList<Object> dataList, CommentClickListener commentClickListener) {
        super(dataList, commentClickListener);
        this.commentClickListener = commentClickListener;
    }

    @Override
    protected void onReload() {
        commentClickListener.onReloadClickListener();
    }

    public interface CommentClickListener extends AdapterPopularComment.CommentClickListener {
        void onReloadClickListener();
    }
}
