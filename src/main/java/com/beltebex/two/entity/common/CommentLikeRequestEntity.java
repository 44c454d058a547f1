/*
 * Request holding book_id and cmt_id strings beside the inherited request fields. This is the same
 * pair CommentDeleteRequestJson carries, but in a separate type, and no value is checked.
 */
package com.beltebex.two.entity.common;

import com.beltebex.two.entity.base.BaseHttpRequestEntity;

public class CommentLikeRequestEntity extends BaseHttpRequestEntity {

    private String book_id;
    private String cmt_id;


    public String getBook_id() {
        return book_id;
    }

    public void setBook_id(String book_id) {
        this.book_id = book_id;
    }

    public String getCmt_id() {
        return cmt_id;
    }

    public void setCmt_id(String cmt_id) {
        this.cmt_id = cmt_id;
    }

}
