package com.beltebex.two.entity.article;

import com.beltebex.two.entity.base.BaseHttpRequestEntity;

/**
 * Function:最新文章 / 热门文章 (article/latest/, article/hot/), one page; type is sent for hot only.
 */
public class EntityRequestArticleList extends BaseHttpRequestEntity {

    private int page;
    private int page_size;
    private Integer type;

    public EntityRequestArticleList(int page, int page_size) {
        this.page = page;
        this.page_size = page_size;
    }

    public EntityRequestArticleList(int page, int page_size, int type) {
        this(page, page_size);
        this.type = type;
    }
}
