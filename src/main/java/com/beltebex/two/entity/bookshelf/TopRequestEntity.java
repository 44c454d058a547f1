/*
 * Request to pin or unpin one book on the shelf, sending the book id and the set_top value with
 * the common request fields.
 */
package com.beltebex.two.entity.bookshelf;

import com.beltebex.two.entity.base.BaseHttpRequestEntity;

/**
 * Function:Top/Untop书籍
 */
public class TopRequestEntity extends BaseHttpRequestEntity {

    private String book_id;
    /**
     * Sent as a String, the same type as BookshelfEntity's set_top field.
     */
    private String set_top;//是否置顶

    public String getBook_id() {
        return book_id;
    }

    public void setBook_id(String book_id) {
        this.book_id = book_id;
    }

    public String getSet_top() {
        return set_top;
    }

    public void setSet_top(String set_top) {
        this.set_top = set_top;
    }
}
