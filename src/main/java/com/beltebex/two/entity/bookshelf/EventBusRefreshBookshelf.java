package com.beltebex.two.entity.bookshelf;

/**
 * Function:刷新书架; delete asks to drop the stored shelf first.
 */
public class EventBusRefreshBookshelf {

    private boolean delete;

    public EventBusRefreshBookshelf(boolean delete) {
        this.delete = delete;
    }

    public boolean isDelete() {
        return delete;
    }

    public void setDelete(boolean delete) {
        this.delete = delete;
    }
}
