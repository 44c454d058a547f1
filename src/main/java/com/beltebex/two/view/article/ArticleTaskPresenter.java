/*
 * Sends JSON POST requests for an article, or for a batch of further articles, through the shared
 * HttpUtils instance. It parses each reply with Gson and hands it to the view. Every success
 * callback passes the parsed entity with a null message and false. Every failure or no-network
 * callback passes a null entity, the message and true, so the view has to check for null.
 */
package com.beltebex.two.view.article;

import com.beltebex.two.entity.article.EntityRequestArticleElite;
import com.beltebex.two.entity.article.EntityRequestArticleInfo;
import com.beltebex.two.entity.article.EntityResponseArticleInfo;
import com.beltebex.two.entity.common.ArticleListEntity;
import com.beltebex.two.http.HttpUtils;
import com.beltebex.two.http.ServerInterface;
import com.beltebex.two.listeners.HttpResponseListener;
import com.google.gson.Gson;

class ArticleTaskPresenter implements ArticleTaskContract.PresenterInterface {

    private ArticleTaskContract.ViewInterface viewInterface;


    /**
     * setPresenter is called here, so the view receives its presenter before this constructor
     * returns.
     */
    ArticleTaskPresenter(ArticleTaskContract.ViewInterface viewInterface) {
        this.viewInterface = viewInterface;
        this.viewInterface.setPresenter(this);
    }

    @Override
    public void requestArticleInfo(String id) {
        // The request body is the article id wrapped in EntityRequestArticleInfo and serialised to
        // JSON.
        HttpUtils.getInstance().doPost(ServerInterface.getServerApi("article/show/"), new Gson().toJson(new EntityRequestArticleInfo(id)), new HttpResponseListener() {
            @Override
            public void onResponse(String result) {
                viewInterface.responseArticleInfo(new Gson().fromJson(result, EntityResponseArticleInfo.class), null, false);
            }

            @Override
            public void onFailure(String message) {
                viewInterface.responseArticleInfo(null, message, true);
            }

            @Override
            public void noNetwork(String message) {
                viewInterface.responseArticleInfo(null, message, true);
            }
        });
    }

    @Override
    public void requestMoreArticle(int num) {
        // num is wrapped in EntityRequestArticleElite and posted to the elite endpoint. The parsed
        // reply reaches the view through resultArticleLatestList, the same callback used for
        // latest lists.
        HttpUtils.getInstance().doPost(ServerInterface.getServerApi("article/elite/"), new Gson().toJson(new EntityRequestArticleElite(num)), new HttpResponseListener() {
            @Override
            public void onResponse(String result) {
                viewInterface.resultArticleLatestList(new Gson().fromJson(result, ArticleListEntity.class), null, false);
            }

            @Override
            public void onFailure(String message) {
                viewInterface.resultArticleLatestList(null, message, true);
            }

            @Override
            public void noNetwork(String message) {
                viewInterface.resultArticleLatestList(null, message, true);
            }
        });
    }

    @Override
    public void requestCommentList(String article_id, String sort, int page, int page_size) {
    }

}
