/*
 * Request body for the home data call, adding the number of hot articles and the number of
 * comments to fetch to the common fields that BaseHttpRequestEntity fills in.
 */
package com.beltebex.two.entity.article;

import com.beltebex.two.entity.base.BaseHttpRequestEntity;

public class EntityRequestHomeData extends BaseHttpRequestEntity {

    private int article_num;//获取热门文章数
    private int cmt_num;//获取评论数

    /**
     * Both counts are fixed at construction; the inherited constructor runs first and fills the
     * shared session and device fields.
     */
    public EntityRequestHomeData(int article_num, int cmt_num) {
        this.article_num = article_num;
        this.cmt_num = cmt_num;
    }

    public int getArticle_num() {
        return article_num;
    }

    public void setArticle_num(int article_num) {
        this.article_num = article_num;
    }

    public int getCmt_num() {
        return cmt_num;
    }

    public void setCmt_num(int cmt_num) {
        this.cmt_num = cmt_num;
    }
}
