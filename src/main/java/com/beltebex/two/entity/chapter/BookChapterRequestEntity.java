/*
 * Request body naming the book whose chapter list is wanted.
 */
package com.beltebex.two.entity.chapter;

import com.beltebex.two.entity.base.BaseHttpRequestEntity;

/**
 * Function:书籍下的章节列表 (chapter/book_list/)
 */
public class BookChapterRequestEntity extends BaseHttpRequestEntity {

    private String book_id;

    public String getBook_id() {
        return book_id;
    }

    public void setBook_id(String book_id) {
        this.book_id = book_id;
    }
}
