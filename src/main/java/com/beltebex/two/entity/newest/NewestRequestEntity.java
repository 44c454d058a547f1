/*
 * Paging parameters for the recommended list, the same shape as the history request; page and
 * page_size stay 0 until set and are not checked.
 */
package com.beltebex.two.entity.newest;

import com.beltebex.two.entity.base.BaseHttpRequestEntity;

/**
 * Function:精品推荐列表 (elite/latest/), one page.
 */
public class NewestRequestEntity extends BaseHttpRequestEntity {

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
