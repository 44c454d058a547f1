/*
 * Event carrying the BookInfo of a tapped recommended book; subscribers get the poster's object
 * itself, not a copy.
 */
package com.beltebex.two.entity.newest;

import com.beltebex.two.entity.common.BookInfo;

/**
 * Function:精品推荐书点击
 */
public class EventBusNewestBookClick {

    private BookInfo bookInfo;

    public EventBusNewestBookClick(BookInfo bookInfo) {
        this.bookInfo = bookInfo;
    }

    public BookInfo getBookInfo() {
        return bookInfo;
    }

    public void setBookInfo(BookInfo bookInfo) {
        this.bookInfo = bookInfo;
    }
}
