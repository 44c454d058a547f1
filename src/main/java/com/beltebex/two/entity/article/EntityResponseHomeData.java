/*
 * Response for the home screen carrying three lists: latest articles, hot articles and latest
 * comments. The article lists share the EntityArticleForList type, while comments use
 * CommentEntity, alongside the common response fields.
 */
package com.beltebex.two.entity.article;

import com.beltebex.two.entity.base.BaseHttpResponseEntity;
import com.beltebex.two.entity.common.CommentEntity;

import java.util.ArrayList;

public class EntityResponseHomeData extends BaseHttpResponseEntity {

    private ArrayList<EntityArticleForList> latest;//最新文章
    private ArrayList<EntityArticleForList> hot;//热门文章
    private ArrayList<CommentEntity> cmt;//最新评论

    /**
     * Each getter returns the stored list itself, so changes made by the caller alter the contents
     * of this response.
     */
    public ArrayList<EntityArticleForList> getLatest() {
        return latest;
    }

    public void setLatest(ArrayList<EntityArticleForList> latest) {
        this.latest = latest;
    }

    public ArrayList<EntityArticleForList> getHot() {
        return hot;
    }

    public void setHot(ArrayList<EntityArticleForList> hot) {
        this.hot = hot;
    }

    public ArrayList<CommentEntity> getCmt() {
        return cmt;
    }

    public void setCmt(ArrayList<CommentEntity> cmt) {
        this.cmt = cmt;
    }
}
