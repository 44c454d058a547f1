/*
 * Request to remove books from the shelf, sending book_ids with the common request fields.
 */
package com.beltebex.two.entity.bookshelf;

import com.beltebex.two.entity.base.BaseHttpRequestEntity;

/**
 * Function:取消追书
 */
public class BookshelfUnFollowRequestEntity extends BaseHttpRequestEntity {

    private String book_ids;//要从书架去除的书籍ID

    public String getBook_ids() {
        return book_ids;
    }

    public void setBook_ids(String book_ids) {
        this.book_ids = book_ids;
    }
}
