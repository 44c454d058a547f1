/*
 * Pairs the two interfaces for the hot comment screen. The presenter side sends list and like
 * requests, and the view side gets one result callback per request, carrying either the parsed
 * entity or null with a message and a no-network flag.
 */
package com.beltebex.two.view.hot_comment_list;

import com.beltebex.two.base.BasePresenterInterface;
import com.beltebex.two.base.BaseViewInterface;
import com.beltebex.two.entity.base.BaseHttpResponseEntity;
import com.beltebex.two.entity.common.CommentListEntity;

/**
 * @Description: HotCommentListActivity相关的MVP  Presenter和View接口
 */
public class HotCommentTaskContract {
    /**
     * Each call returns nothing, and its answer arrives later through the matching ViewInterface
     * method.
     */
    interface PresenterInterface extends BasePresenterInterface {
        // 请求热门评论列表
        void requestPopularComments(int page, int limit, int order_type);

        // 点赞
        void getCmtLikeCreate(String book_id, String cmt_id);

        // 点赞撤销
        void getCmtLikeDestroy(String book_id, String cmt_id);
    }

    /**
     * On failure the entity is null, and isNoNetwork separates a missing connection from other
     * errors.
     */
    interface ViewInterface extends BaseViewInterface<PresenterInterface> {
        // 热门列表返回
        void resultPopularCommentsList(CommentListEntity commentList, String message, boolean isNoNetwork);

        // 点赞
        void resultOfCmtLikeCreate(BaseHttpResponseEntity baseHttpResponseEntity, String message, boolean isNoNetwork);

        // 点赞撤销
        void resultOfCmtLikeDestroy(BaseHttpResponseEntity baseHttpResponseEntity, String message, boolean isNoNetwork);
    }
}
