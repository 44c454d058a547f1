/*
 * Turns each view request into a JSON POST through HttpUtils and reports the outcome to the view
 * it was built with. The constructor registers itself through setPresenter, so creating the
 * presenter is enough to connect both sides. Each request builds its body with Gson from a request
 * entity and posts it to a path resolved by ServerInterface.getServerApi. The three listener
 * outcomes map the same way for every request: a response is parsed into an entity with no
 * message, a failure gives a null entity with the message, and no network gives the same with the
 * flag set.
 */
package com.beltebex.two.view.book.comments;

import com.beltebex.two.entity.base.BaseHttpResponseEntity;
import com.beltebex.two.entity.comment.CommentDeleteRequestJson;
import com.beltebex.two.entity.common.BookCommentsRequestEntity;
import com.beltebex.two.entity.common.CommentLikeRequestEntity;
import com.beltebex.two.entity.common.CommentListEntity;
import com.beltebex.two.http.HttpUtils;
import com.beltebex.two.http.ServerInterface;
import com.beltebex.two.listeners.HttpResponseListener;
import com.google.gson.Gson;

public class CommentListTaskPresenter implements CommentListTaskContract.PresenterInterface {

    /**
     * Receives every result; it is held for the presenter's whole life.
     */
    private CommentListTaskContract.ViewInterface viewInterface;

    public CommentListTaskPresenter(CommentListTaskContract.ViewInterface viewInterface) {
        this.viewInterface = viewInterface;
        // The view is called back while this constructor is still running, so it must be ready to
        // store the presenter at that point.
        this.viewInterface.setPresenter(this);
    }

    @Override
    public void getCommentList(String book_id, String pre_id, int page_size, String krsort) {

        HttpUtils.getInstance().doPost(ServerInterface.getServerApi("comments/show/"),
                getCommentListJson(book_id, pre_id, page_size, krsort), new HttpResponseListener() {
                    @Override
                    public void onResponse(String responseJson) {
                        // The body is parsed without checking its error code, and the view decides
                        // what counts as success. A body Gson cannot parse throws
                        // JsonSyntaxException inside the listener, and an empty body gives a null
                        // entity with a null message.
                        viewInterface.resultOfGetCommentList(new Gson().fromJson(responseJson,
                                CommentListEntity.class), null, false);
                    }

                    @Override
                    public void onFailure(String message) {
                        viewInterface.resultOfGetCommentList(null, message, false);
                    }

                    @Override
                    public void noNetwork(String message) {
                        viewInterface.resultOfGetCommentList(null, message, true);
                    }
                });

    }

    @Override
    public void getCmtLikeCreate(String book_id, String cmt_id) {

        HttpUtils.getInstance().doPost(ServerInterface.getServerApi("comment_like/create/"),
                getCmtLikeJson(book_id, cmt_id), new HttpResponseListener() {
                    @Override
                    public void onResponse(String responseJson) {
                        viewInterface.resultOfCmtLikeCreate(new Gson().fromJson(responseJson,
                                BaseHttpResponseEntity.class), null, false);
                    }

                    @Override
                    public void onFailure(String message) {
                        // Failure and no network differ only in the flag; the fragment handles
                        // both the same way for likes.
                        viewInterface.resultOfCmtLikeCreate(null, message, false);
                    }

                    @Override
                    public void noNetwork(String message) {
                        viewInterface.resultOfCmtLikeCreate(null, message, true);
                    }
                });

    }

    @Override
    public void getCmtLikeDestroy(String book_id, String cmt_id) {

        HttpUtils.getInstance().doPost(ServerInterface.getServerApi("comment_like/destroy/"),
                getCmtLikeJson(book_id, cmt_id), new HttpResponseListener() {
                    @Override
                    public void onResponse(String responseJson) {
                        viewInterface.resultOfCmtLikeDestroy(new Gson().fromJson(responseJson,
                                BaseHttpResponseEntity.class), null, false);
                    }

                    @Override
                    public void onFailure(String message) {
                        viewInterface.resultOfCmtLikeDestroy(null, message, false);
                    }

                    @Override
                    public void noNetwork(String message) {
                        viewInterface.resultOfCmtLikeDestroy(null, message, true);
                    }
                });

    }

    @Override
    public void deleteCmt(String book_id, String cmt_id) {

        // The delete answer has the same shape as a like answer, so it is parsed into
        // BaseHttpResponseEntity too.
        HttpUtils.getInstance().doPost(ServerInterface.getServerApi("comments/destroy/"),
                getDeleteCmtJson(book_id, cmt_id), new HttpResponseListener() {
                    @Override
                    public void onResponse(String responseJson) {
                        viewInterface.resultOfDeleteCmt(new Gson().fromJson(responseJson,
                                BaseHttpResponseEntity.class), null, false);
                    }

                    @Override
                    public void onFailure(String message) {
                        viewInterface.resultOfDeleteCmt(null, message, false);
                    }

                    @Override
                    public void noNetwork(String message) {
                        viewInterface.resultOfDeleteCmt(null, message, true);
                    }
                });

    }

    /**
     * With Gson's default settings, null fields are left out of the JSON, so a null pre_id or
     * krsort is simply absent from the body.
     */
    private String getCommentListJson(String book_id, String pre_id, int page_size, String krsort) {
        BookCommentsRequestEntity bookCommentsRequestEntity = new BookCommentsRequestEntity();
        bookCommentsRequestEntity.setBook_id(book_id);
        bookCommentsRequestEntity.setPre_id(pre_id);
        bookCommentsRequestEntity.setPage_size(page_size);
        bookCommentsRequestEntity.setKrsort(krsort);

        return new Gson().toJson(bookCommentsRequestEntity);
    }

    /**
     * Like and unlike share this body of book id and comment id; only the posted path differs.
     */
    private String getCmtLikeJson(String book_id, String cmt_id) {
        CommentLikeRequestEntity commentLikeRequestEntity = new CommentLikeRequestEntity();
        commentLikeRequestEntity.setBook_id(book_id);
        commentLikeRequestEntity.setCmt_id(cmt_id);

        return new Gson().toJson(commentLikeRequestEntity);
    }

    /**
     * Carries the same two ids as a like, built from a separate request class for deletes.
     */
    private String getDeleteCmtJson(String book_id, String cmt_id) {
        CommentDeleteRequestJson commentDeleteRequestJson = new CommentDeleteRequestJson();
        commentDeleteRequestJson.setBook_id(book_id);
        commentDeleteRequestJson.setCmt_id(cmt_id);

        return new Gson().toJson(commentDeleteRequestJson);
    }
}
