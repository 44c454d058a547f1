/*
 * Event carrying the keyword typed to search the bookshelf.
 */
package com.beltebex.two.entity.bookshelf;

/**
 * Function:搜索书架
 */
public class EventBusSearchFollowing {

    private String keyword;

    public EventBusSearchFollowing(String keyword) {
        this.keyword = keyword;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
