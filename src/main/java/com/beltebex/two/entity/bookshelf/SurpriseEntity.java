/*
 * Reply that names one randomly chosen book by its id.
 */
package com.beltebex.two.entity.bookshelf;

import com.beltebex.two.entity.base.BaseHttpResponseEntity;

/**
 * Function:随机推荐 (elite/random/): one book.
 */
public class SurpriseEntity extends BaseHttpResponseEntity {

    private String book_id;

    public String getBook_id() {
        return book_id;
    }

    public void setBook_id(String book_id) {
        this.book_id = book_id;
    }
}
