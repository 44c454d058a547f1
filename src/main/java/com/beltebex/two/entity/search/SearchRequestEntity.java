/*
 * Request body for one page of a keyword search. It carries the keyword, the page number and the
 * page size on top of the base request fields, with plain getters and setters and no checks.
 */
package com.beltebex.two.entity.search;

import com.beltebex.two.entity.base.BaseHttpRequestEntity;

/**
 * Function:书籍搜索 (book/search/), one page.
 */
public class SearchRequestEntity extends BaseHttpRequestEntity {

    private String keyword;
    /**
     * Both ints default to 0 when their setters are never called; nothing here checks that they
     * are in range.
     */
    private int page;
    private int page_size;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPage_size() {
        return page_size;
    }

    public void setPage_size(int page_size) {
        this.page_size = page_size;
    }
}
