/*
 * Event posted when a book in a category list is tapped. It carries the book's id, name and cover,
 * and the TextView that showed its name.
 */
package com.beltebex.two.entity.category;

import android.widget.TextView;

/**
 * Function:分类书籍点击: the book and the title view it was shown in.
 */
public class EventStartBookInfoFromList {

    private String bookId;
    private String bookName;
    private String cover;
    /**
     * The view belongs to the list item that posted the event and is only meaningful while that
     * item is on screen.
     */
    private TextView bookNameView;

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public TextView getBookNameView() {
        return bookNameView;
    }

    public void setBookNameView(TextView bookNameView) {
        this.bookNameView = bookNameView;
    }
}
