/*
 * Holds one search keyword, set when the object is made and readable or replaceable later through
 * its getter and setter.
 */
package com.beltebex.two.entity.search;

/**
 * Function:搜索历史点击
 */
public class EventBusSearchHistoryClick {

    private String searchKeyword;

    public EventBusSearchHistoryClick(String searchKeyword) {
        this.searchKeyword = searchKeyword;
    }

    public String getSearchKeyword() {
        return searchKeyword;
    }

    public void setSearchKeyword(String searchKeyword) {
        this.searchKeyword = searchKeyword;
    }
}
