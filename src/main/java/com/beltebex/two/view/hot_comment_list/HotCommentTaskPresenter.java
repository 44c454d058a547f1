/*
 * Turns each view request into a JSON POST through HttpUtils and reports the outcome through the
 * view interface. Request bodies are serialized with Gson. A response body is parsed into
 * CommentListEntity or BaseHttpResponseEntity, while failure and no network both pass null with
 * the message and differ only in the isNoNetwork flag. The constructor registers itself with the
 * view, so the view can send requests as soon as the presenter is built.
 */
package com.beltebex.two.view.hot_comment_list;

import com.beltebex.two.entity.article.EntityRequestComment;
import com.beltebex.two.entity.base.BaseHttpResponseEntity;
import com.beltebex.two.entity.common.CommentLikeRequestEntity;
import com.beltebex.two.entity.common.CommentListEntity;
import com.beltebex.two.http.HttpUtils;
import com.beltebex.two.http.ServerInterface;
import com.beltebex.two.listeners.HttpResponseListener;
import com.google.gson.Gson;

/**
 * @Description: HotCommentListActivity相关的MVP Presenter接口实现类
 */
class HotCommentTaskPresenter implements HotCommentTaskContract.PresenterInterface {

    private HotCommentTaskContract.ViewInterface viewInterface;

    /**
     * Calls back into the view during construction, so the view's presenter field is set before
     * the constructor returns.
     */
    HotCommentTaskPresenter(HotCommentTaskContract.ViewInterface viewInterface) {
        this.viewInterface = viewInterface;
        this.viewInterface.setPresenter(this);
    }

    @Override
    public void requestPopularComments(int page, int limit, int order_type) {
        // Sends page, limit and order_type as an EntityRequestComment body to the comments/hot/
        // endpoint.
        HttpUtils.getInstance().doPost(ServerInterface.getServerApi("comments/hot/"), new Gson().toJson(new EntityRequestComment(page, limit, order_type)), new HttpResponseListener() {
            @Override
            public void onResponse(String jsonResponse) {
                // Parses the body without checking it, and leaves the error_code check to the
                // view.
                viewInterface.resultPopularCommentsList(new Gson().fromJson(jsonResponse, CommentListEntity.class), null, false);
            }

            @Override
            public void onFailure(String errorMsg) {
                viewInterface.resultPopularCommentsList(null, errorMsg, false);
            }

            @Override
            public void noNetwork(String message) {
                // Gives the same null result as onFailure, but flagged as no network.
                viewInterface.resultPopularCommentsList(null, message, true);
            }
        });
    }

    @Override
    public void getCmtLikeCreate(String book_id, String cmt_id) {
        // Like and unlike post the same body, built by getCmtLikeJson, to the create and destroy
        // endpoints.
        HttpUtils.getInstance().doPost(ServerInterface.getServerApi("comment_like/create/"), getCmtLikeJson(book_id, cmt_id), new HttpResponseListener() {
            @Override
            public void onResponse(String jsonResponse) {
                viewInterface.resultOfCmtLikeCreate(new Gson().fromJson(jsonResponse, BaseHttpResponseEntity.class), null, false);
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
        HttpUtils.getInstance().doPost(ServerInterface.getServerApi("comment_like/destroy/"), getCmtLikeJson(book_id, cmt_id), new HttpResponseListener() {
            @Override
            public void onResponse(String jsonResponse) {
                viewInterface.resultOfCmtLikeDestroy(new Gson().fromJson(jsonResponse, BaseHttpResponseEntity.class), null, false);
            }

            @Override
            public void onFailure(String errorMsg) {
                viewInterface.resultOfCmtLikeDestroy(null, errorMsg, false);
            }

            @Override
            public void noNetwork(String errorMsg) {
                viewInterface.resultOfCmtLikeDestroy(null, errorMsg, true);
            }
        });
    }

    /**
     * Serializes only book_id and cmt_id through CommentLikeRequestEntity.
     */
    private String getCmtLikeJson(String book_id, String cmt_id) {
        CommentLikeRequestEntity commentLikeRequestEntity = new CommentLikeRequestEntity();
        commentLikeRequestEntity.setBook_id(book_id);
        commentLikeRequestEntity.setCmt_id(cmt_id);
        return new Gson().toJson(commentLikeRequestEntity);
    }
}
