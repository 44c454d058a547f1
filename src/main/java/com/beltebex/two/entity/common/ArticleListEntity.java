/*
 * Response wrapping a list of EntityArticleForList items. Serializing it writes that list, which
 * works only if every element is itself Serializable.
 */
package com.beltebex.two.entity.common;

import com.beltebex.two.entity.article.EntityArticleForList;
import com.beltebex.two.entity.base.BaseHttpResponseEntity;

import java.io.Serializable;
import java.util.ArrayList;

public class ArticleListEntity extends BaseHttpResponseEntity implements Serializable {
    private ArrayList<EntityArticleForList> list;

    /**
     * Reads the field named list, even though the accessor pair is called EntityArticleList.
     */
    public ArrayList<EntityArticleForList> getEntityArticleList() {
        return list;
    }

    public void setEntityArticleList(ArrayList<EntityArticleForList> entityArticleForList) {
        this.list = entityArticleForList;
    }
}
