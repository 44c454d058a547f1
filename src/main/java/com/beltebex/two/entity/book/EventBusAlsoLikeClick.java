/*
 * Event posted when a book in the also-like list is tapped, carrying that book.
 */
package com.beltebex.two.entity.book;

import com.beltebex.two.entity.common.BookInfo;

/**
 * Function:猜你喜欢的书点击
 */
public class EventBusAlsoLikeClick {

    private BookInfo bookInfo;

    public EventBusAlsoLikeClick(BookInfo bookInfo) {
        this.bookInfo = bookInfo;
    }

    public BookInfo getBookInfo() {
        return bookInfo;
    }

    public void setBookInfo(BookInfo bookInfo) {
        this.bookInfo = bookInfo;
    }
}
