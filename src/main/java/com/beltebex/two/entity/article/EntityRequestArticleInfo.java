/*
 * Request body naming the one article whose details are wanted.
 */
package com.beltebex.two.entity.article;

import com.beltebex.two.entity.base.BaseHttpRequestEntity;

/**
 * Function:文章详情 (article/show/) of the article id.
 */
public class EntityRequestArticleInfo extends BaseHttpRequestEntity {

    private String id;

    /**
     * id is the article's id.
     */
    public EntityRequestArticleInfo(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
