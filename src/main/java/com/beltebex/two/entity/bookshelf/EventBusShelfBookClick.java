/*
 * Event that carries the shelf entry that was tapped. The entry is held by reference, so a
 * Realm-managed entry stays bound to its Realm.
 */
package com.beltebex.two.entity.bookshelf;

/**
 * Function:书架书籍点击
 */
public class EventBusShelfBookClick {

    private BookshelfEntity bookshelfEntity;

    public EventBusShelfBookClick(BookshelfEntity bookshelfEntity) {
        this.bookshelfEntity = bookshelfEntity;
    }

    public BookshelfEntity getBookshelfEntity() {
        return bookshelfEntity;
    }

    public void setBookshelfEntity(BookshelfEntity bookshelfEntity) {
        this.bookshelfEntity = bookshelfEntity;
    }
}
