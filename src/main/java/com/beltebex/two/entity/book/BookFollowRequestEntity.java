/*
 * Request to add books to the shelf, sending book_ids with the common request fields.
 */
package com.beltebex.two.entity.book;

import com.beltebex.two.entity.base.BaseHttpRequestEntity;

/**
 * Function:追书
 */
public class BookFollowRequestEntity extends BaseHttpRequestEntity {

    private String book_ids;//要加入到书架上的书籍ID

    public String getBook_ids() {
        return book_ids;
    }

    public void setBook_ids(String book_ids) {
        this.book_ids = book_ids;
    }
}
