/*
 * Request body asking for a fixed number of elite articles.
 */
package com.beltebex.two.entity.article;

import com.beltebex.two.entity.base.BaseHttpRequestEntity;

/**
 * Function:精选文章 (article/elite/), num articles.
 */
public class EntityRequestArticleElite extends BaseHttpRequestEntity {

    private int num;

    /**
     * num is how many articles to ask for.
     */
    public EntityRequestArticleElite(int num) {
        this.num = num;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
