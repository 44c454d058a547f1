/*
 * Request body for one page of hot comments, holding the page number, page size and ordering flag.
 */
package com.beltebex.two.entity.article;

import com.beltebex.two.entity.base.BaseHttpRequestEntity;

/**
 * Function:热门评论 (comments/hot/), one page; is_reverse picks the order.
 */
public class EntityRequestComment extends BaseHttpRequestEntity {

    /**
     * page picks which page; with page_size, the two decide which comments the reply holds.
     */
    private int page;
    private int page_size;
    /**
     * An int rather than a boolean, so the flag goes out as a number.
     */
    private int is_reverse;

    /**
     * Every field is set here, so a request built this way never goes out with fields unset.
     */
    public EntityRequestComment(int page, int page_size, int is_reverse) {
        this.page = page;
        this.page_size = page_size;
        this.is_reverse = is_reverse;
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

    public int getIs_reverse() {
        return is_reverse;
    }

    public void setIs_reverse(int is_reverse) {
        this.is_reverse = is_reverse;
    }
}
