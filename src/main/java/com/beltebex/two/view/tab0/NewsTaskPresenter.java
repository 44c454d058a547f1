/*
 * Turns each contract request into a JSON POST through the HttpUtils singleton and routes the
 * reply back to the single view it was built with. Request bodies are Gson-serialized request
 * entities, and successful replies are Gson-parsed into the type the matching view callback
 * expects. Failure and no-network replies reach that same callback with a null entity and the
 * error message, so the view handles every outcome in one method.
 */
package com.beltebex.two.view.tab0;

import com.beltebex.two.entity.article.EntityRequestComment;
import com.beltebex.two.entity.article.EntityRequestHomeData;
import com.beltebex.two.entity.article.EntityResponseHomeData;
import com.beltebex.two.entity.base.BaseHttpResponseEntity;
import com.beltebex.two.entity.common.CommentLikeRequestEntity;
import com.beltebex.two.entity.common.CommentListEntity;
import com.beltebex.two.http.HttpUtils;
import com.beltebex.two.http.ServerInterface;
import com.beltebex.two.listeners.HttpResponseListener;
import com.google.gson.Gson;

class NewsTaskPresenter implements NewsTaskContract.PresenterInterface {
    /**
     * The only state, shared by every response listener below; results for all four requests go to
     * this one view.
     */
    private NewsTaskContract.ViewInterface viewInterface;

    NewsTaskPresenter(NewsTaskContract.ViewInterface viewInterface) {
        this.viewInterface = viewInterface;
        // Registering here gives the view its presenter as soon as this constructor runs, before
        // any request can be made through it.
        this.viewInterface.setPresenter(this);
    }


    //首页数据
    @Override
    public void requestHomeData(int article_num, int cmt_num) {
        // For example, requestHomeData(10, 3) serializes EntityRequestHomeData(10, 3) to JSON and
        // posts it to the address that ServerInterface.getServerApi builds from article/multi/.
        HttpUtils.getInstance().doPost(ServerInterface.getServerApi("article/multi/"),
                new Gson().toJson(new EntityRequestHomeData(article_num, cmt_num)),
                new HttpResponseListener() {
                    @Override
                    public void onResponse(String result) {
                        // A reply body that is not valid JSON makes Gson throw here instead of
                        // reaching onFailure.
                        viewInterface.resultGetHomeData(new Gson().fromJson(result, EntityResponseHomeData.class), null, false);
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        // Here a failure is flagged as a network error, the same as noNetwork, so
                        // for home data the view gets the same flag for both.
                        viewInterface.resultGetHomeData(null, errorMsg, true);
                    }

                    @Override
                    public void noNetwork(String errorMsg) {
                        viewInterface.resultGetHomeData(null, errorMsg, true);
                    }
                });
    }

    //热门评论
    @Override
    public void requestPopularComments(int page, int page_size, int is_reverse) {
        HttpUtils.getInstance().doPost(ServerInterface.getServerApi("comments/hot/"),
                new Gson().toJson(new EntityRequestComment(page, page_size, is_reverse)),
                new HttpResponseListener() {
                    @Override
                    public void onResponse(String result) {
                        viewInterface.resultPopularCommentsList(new Gson().fromJson(result, CommentListEntity.class), null, false);
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        // Unlike the home-data request, a failure here is reported with
                        // isNetWorkError false; only noNetwork sets it true.
                        viewInterface.resultPopularCommentsList(null, errorMsg, false);
                    }

                    @Override
                    public void noNetwork(String errorMsg) {
                        viewInterface.resultPopularCommentsList(null, errorMsg, true);
                    }
                });
    }

    /**
     * Like and unlike share getCmtLikeJson for the body and differ only in their endpoint and
     * their callback.
     */
    @Override
    public void getCmtLikeCreate(String book_id, String cmt_id) {
        HttpUtils.getInstance().doPost(ServerInterface.getServerApi("comment_like/create/"),
                getCmtLikeJson(book_id, cmt_id),
                new HttpResponseListener() {
                    @Override
                    public void onResponse(String result) {
                        // The reply is parsed into BaseHttpResponseEntity; the like result has no
                        // more specific response type.
                        viewInterface.resultOfCmtLikeCreate(new Gson().fromJson(result, BaseHttpResponseEntity.class), null, false);
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        viewInterface.resultOfCmtLikeCreate(null, errorMsg, false);
                    }

                    @Override
                    public void noNetwork(String errorMsg) {
                        viewInterface.resultOfCmtLikeCreate(null, errorMsg, true);
                    }
                });
    }

    @Override
    public void getCmtLikeDestroy(String book_id, String cmt_id) {
        HttpUtils.getInstance().doPost(ServerInterface.getServerApi("comment_like/destroy/"),
                getCmtLikeJson(book_id, cmt_id),
                new HttpResponseListener() {
                    @Override
                    public void onResponse(String result) {
                        viewInterface.resultOfCmtLikeDestroy(new Gson().fromJson(result, BaseHttpResponseEntity.class), null, false);
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        // Same error convention as create: failures pass false, and only noNetwork
                        // passes true.
                        viewInterface.resultOfCmtLikeDestroy(null, errorMsg, false);
                    }

                    @Override
                    public void noNetwork(String errorMsg) {
                        viewInterface.resultOfCmtLikeDestroy(null, errorMsg, true);
                    }
                });
    }

    /**
     * Both ids go into one request entity, and null ids pass through unchanged; with default
     * settings Gson leaves null fields out of the JSON.
     */
    private String getCmtLikeJson(String book_id, String cmt_id) {
        CommentLikeRequestEntity entity = new CommentLikeRequestEntity();
        entity.setBook_id(book_id);
        entity.setCmt_id(cmt_id);
        return new Gson().toJson(entity);
    }
}
