/*
 * Request body naming the one book whose information is wanted, set through setBook_id.
 */
package com.beltebex.two.entity.book;

import com.beltebex.two.entity.base.BaseHttpRequestEntity;

/**
 * Function:书籍信息 (book/info/)
 */
public class BookInfoRequestEntity extends BaseHttpRequestEntity {

    private String book_id;

    public String getBook_id() {
        return book_id;
    }

    public void setBook_id(String book_id) {
        this.book_id = book_id;
    }
}
