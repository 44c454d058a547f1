/*
 * Request body for the editor's favourite books tied to one book, asking for num of them.
 */
package com.beltebex.two.entity.book;

import com.beltebex.two.entity.base.BaseHttpRequestEntity;

/**
 * Function:小编的最爱 (elite/love/) for a book, num books.
 */
public class BookEliteLoveRequestEntity extends BaseHttpRequestEntity {

    /**
     * No constructor sets these, so book_id stays null and num 0 until the setters run.
     */
    private String book_id;
    private int num;

    public String getBook_id() {
        return book_id;
    }

    public void setBook_id(String book_id) {
        this.book_id = book_id;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
