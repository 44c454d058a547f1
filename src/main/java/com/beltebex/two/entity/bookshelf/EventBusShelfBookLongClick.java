/*
 * Event that carries the shelf entry that was long-pressed. The entry is held by reference, so a
 * Realm-managed entry stays bound to its Realm.
 */
package com.beltebex.two.entity.bookshelf;

/**
 * Function:书架书籍长按
 */
public class EventBusShelfBookLongClick {

    private BookshelfEntity bookshelfEntity;

    public EventBusShelfBookLongClick(BookshelfEntity bookshelfEntity) {
        this.bookshelfEntity = bookshelfEntity;
    }

    public BookshelfEntity getBookshelfEntity() {
        return bookshelfEntity;
    }

    public void setBookshelfEntity(BookshelfEntity bookshelfEntity) {
        this.bookshelfEntity = bookshelfEntity;
    }
}
