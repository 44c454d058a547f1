/*
 * Event object that pairs an Android View with a CommentEntity. The constructor fills both, and
 * the setters can replace either later.
 */
package com.beltebex.two.entity.comment;

import android.view.View;

import com.beltebex.two.entity.common.CommentEntity;

public class EventBusCommentLongClick {
    private View view;
    private CommentEntity commentEntity;

    /**
     * Neither argument is checked for null, and the View is held by a strong reference for as long
     * as the event lives.
     */
    public EventBusCommentLongClick(View view, CommentEntity commentEntity) {
        this.view = view;
        this.commentEntity = commentEntity;
    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    public CommentEntity getCommentEntity() {
        return commentEntity;
    }

    public void setCommentEntity(CommentEntity commentEntity) {
        this.commentEntity = commentEntity;
    }

}
