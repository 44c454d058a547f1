/*
 * One paging request type serves two lists, the recent-hot list and the new-this-week list, so the
 * endpoint the caller picks decides which list a page comes from.
 */
package com.beltebex.two.entity.popular;

import com.beltebex.two.entity.base.BaseHttpRequestEntity;

/**
 * Function:近期最热 / 本周新书 (elite/hot/, elite/new_book/), one page.
 */
public class EliteHotRequestEntity extends BaseHttpRequestEntity {

    private int page;
    private int page_size;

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
