/*
 * Event carrying the BookInfo of a tapped new book; it holds a reference to the poster's object
 * rather than a copy.
 */
package com.beltebex.two.entity.newbook;

import com.beltebex.two.entity.common.BookInfo;

/**
 * Function:本周新书点击
 */
public class EventBusNewBookClick {

    private BookInfo bookInfo;

    public EventBusNewBookClick(BookInfo bookInfo) {
        this.bookInfo = bookInfo;
    }

    public BookInfo getBookInfo() {
        return bookInfo;
    }

    public void setBookInfo(BookInfo bookInfo) {
        this.bookInfo = bookInfo;
    }
}
