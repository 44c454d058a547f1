/*
 * Event carrying the BookInfo of a tapped popular book as a reference to the poster's object; the
 * constructor accepts null without complaint.
 */
package com.beltebex.two.entity.popular;

import com.beltebex.two.entity.common.BookInfo;

/**
 * Function:最热书点击
 */
public class EventBusPopularBookClick {

    private BookInfo bookInfo;

    public EventBusPopularBookClick(BookInfo bookInfo) {
        this.bookInfo = bookInfo;
    }

    public BookInfo getBookInfo() {
        return bookInfo;
    }

    public void setBookInfo(BookInfo bookInfo) {
        this.bookInfo = bookInfo;
    }
}
