/*
 * Response holding the detail of one article in info, next to the common response fields of
 * BaseHttpResponseEntity.
 */
package com.beltebex.two.entity.article;

import com.beltebex.two.entity.base.BaseHttpResponseEntity;

public class EntityResponseArticleInfo extends BaseHttpResponseEntity {

    private EntityArticleInfo info;

    public EntityArticleInfo getInfo() {
        return info;
    }

    public void setInfo(EntityArticleInfo info) {
        this.info = info;
    }
}
