/*
 * Request body for posting a comment on a book.
 */
package com.beltebex.two.entity.comment;

import com.beltebex.two.entity.base.BaseHttpRequestEntity;

/**
 * Function:发表评论 (comments/create/)
 */
public class CommentPublishRequestEntity extends BaseHttpRequestEntity {

    /**
     * The fields have no getters or setters; only the constructor sets them.
     */
    private String book_id;
    private String content;

    public CommentPublishRequestEntity(String book_id, String content) {
        this.book_id = book_id;
        this.content = content;
    }
}
