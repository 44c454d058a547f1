/*
 * Event carrying the comment just written, so that comment lists can refresh with it.
 */
package com.beltebex.two.entity.book;

import com.beltebex.two.entity.common.CommentEntity;

/**
 * Function:刷新评论 with the comment just written
 */
public class EventBusRefreshComments {

    private CommentEntity commentEntity;

    public EventBusRefreshComments(CommentEntity commentEntity) {
        this.commentEntity = commentEntity;
    }

    public CommentEntity getCommentEntity() {
        return commentEntity;
    }

    public void setCommentEntity(CommentEntity commentEntity) {
        this.commentEntity = commentEntity;
    }
}
