/*
 * Request holding two string identifiers, book_id and cmt_id, beside the inherited request fields.
 * Neither setter checks for null or empty values, so whatever is set is what gets held.
 */
package com.beltebex.two.entity.comment;

import com.beltebex.two.entity.base.BaseHttpRequestEntity;

public class CommentDeleteRequestJson extends BaseHttpRequestEntity {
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
