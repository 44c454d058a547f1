/*
 * Presenter that posts JSON page requests to two server endpoints, one for the latest articles and
 * one for the hot articles, and hands each parsed ArticleListEntity or failure message back to its
 * view. Building the presenter registers it with the view. In each request, the listener's three
 * callbacks all report to the same view result method, so the view only needs to check the
 * arguments.
 */
package com.beltebex.two.view.article_list;

import com.beltebex.two.entity.article.EntityRequestArticleList;
import com.beltebex.two.entity.common.ArticleListEntity;
import com.beltebex.two.http.HttpUtils;
import com.beltebex.two.http.ServerInterface;
import com.beltebex.two.listeners.HttpResponseListener;
import com.google.gson.Gson;

class ArticleListTaskPresenter implements ArticleListTaskContract.PresenterInterface {

    private ArticleListTaskContract.ViewInterface viewInterface;

    /**
     * Registers itself with the view through setPresenter, so constructing the presenter is enough
     * to wire both sides.
     */
    ArticleListTaskPresenter(ArticleListTaskContract.ViewInterface viewInterface) {
        this.viewInterface = viewInterface;
        this.viewInterface.setPresenter(this);
    }

    @Override
    public void requestArticleLatest(int page, int page_size) {
        // EntityRequestArticleList puts page and page_size into the JSON body; the hot request
        // below also adds type.
        HttpUtils.getInstance().doPost(ServerInterface.getServerApi("article/latest/"), new Gson().toJson(new EntityRequestArticleList(page, page_size)), new HttpResponseListener() {
            @Override
            public void onResponse(String result) {
                // The raw answer is parsed with Gson without checking the server's error code, and
                // it reaches the view with a null message and false for no network. Malformed JSON
                // makes fromJson throw inside this callback.
                viewInterface.resultArticleLatestList(new Gson().fromJson(result, ArticleListEntity.class), null, false);
            }

            @Override
            public void onFailure(String message) {
                // A failure and a missing network both report a null entity and true for the third
                // argument, so the view cannot tell them apart by that flag.
                viewInterface.resultArticleLatestList(null, message, true);
            }

            @Override
            public void noNetwork(String message) {
                viewInterface.resultArticleLatestList(null, message, true);
            }
        });
    }

    @Override
    public void requestArticleHot(int page, int page_size, int type) {
        HttpUtils.getInstance().doPost(ServerInterface.getServerApi("article/hot/"), new Gson().toJson(new EntityRequestArticleList(page, page_size, type)), new HttpResponseListener() {
            @Override
            public void onResponse(String result) {
                // Same handling as the latest list, but the result goes to resultArticleHotList.
                viewInterface.resultArticleHotList(new Gson().fromJson(result, ArticleListEntity.class), null, false);
            }

            @Override
            public void onFailure(String message) {
                viewInterface.resultArticleHotList(null, message, true);
            }

            @Override
            public void noNetwork(String message) {
                viewInterface.resultArticleHotList(null, message, true);
            }
        });
    }
}
