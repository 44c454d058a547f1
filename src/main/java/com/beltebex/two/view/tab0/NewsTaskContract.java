/*
 * Pairs the presenter's requests for home-page data, hot comments, and liking or unliking a
 * comment with the view callbacks that receive their results. Each callback takes the parsed
 * response, an error message and a network-error flag, so one method covers both success and
 * failure.
 */
package com.beltebex.two.view.tab0;

import com.beltebex.two.base.BasePresenterInterface;
import com.beltebex.two.base.BaseViewInterface;
import com.beltebex.two.entity.article.EntityResponseHomeData;
import com.beltebex.two.entity.base.BaseHttpResponseEntity;
import com.beltebex.two.entity.common.CommentListEntity;

public class NewsTaskContract {
    /**
     * Each request returns nothing; its outcome arrives through the matching ViewInterface result
     * method.
     */
    interface PresenterInterface extends BasePresenterInterface {

        //首页数据
        void requestHomeData(int article_num, int cmt_num);

        //热门评论
        void requestPopularComments(int page, int page_size, int is_reverse);

        //点赞
        void getCmtLikeCreate(String book_id, String cmt_id);

        //取消点赞
        void getCmtLikeDestroy(String book_id, String cmt_id);
    }

    /**
     * On success responseEntity is set and errorMsg is null; on failure responseEntity is null and
     * errorMsg holds the message.
     */
    interface ViewInterface extends BaseViewInterface<PresenterInterface> {



        /**
         * 首页数据
         */
        void resultGetHomeData(EntityResponseHomeData responseEntity, String errorMsg, boolean isNetWorkError);


        /**
         * 热门评论
         */
        void resultPopularCommentsList(CommentListEntity responseEntity, String errorMsg, boolean isNetWorkError);


        /**
         * 点赞结果
         */
        void resultOfCmtLikeCreate(BaseHttpResponseEntity responseEntity, String errorMsg, boolean isNetWorkError);

        /**
         * 取消点赞结果
         */
        void resultOfCmtLikeDestroy(BaseHttpResponseEntity responseEntity, String errorMsg, boolean isNetWorkError);


    }
}
