/*
 * Pairs the comment-list view and presenter interfaces. The presenter sends four kinds of request
 * (a comment page, a like, an unlike and a delete), and each answer goes to the matching view
 * callback. That callback gets either a parsed entity, or null with a message, plus a flag that
 * tells a missing network apart from other failures.
 */
package com.beltebex.two.view.book.comments;

import com.beltebex.two.base.BasePresenterInterface;
import com.beltebex.two.base.BaseViewInterface;
import com.beltebex.two.entity.base.BaseHttpResponseEntity;
import com.beltebex.two.entity.common.CommentListEntity;

public class CommentListTaskContract {

    interface ViewInterface extends BaseViewInterface<PresenterInterface> {

        void resultOfGetCommentList(CommentListEntity commentListEntity, String message, boolean noNetwork);

        void resultOfCmtLikeCreate(BaseHttpResponseEntity baseHttpResponseEntity, String message, boolean noNetwork);

        void resultOfCmtLikeDestroy(BaseHttpResponseEntity baseHttpResponseEntity, String message, boolean noNetwork);

        void resultOfDeleteCmt(BaseHttpResponseEntity baseHttpResponseEntity, String message, boolean noNetwork);

    }

    interface PresenterInterface extends BasePresenterInterface {

        void getCommentList(String book_id, String pre_id, int page_size, String krsort);

        void getCmtLikeCreate(String book_id, String cmt_id);

        void getCmtLikeDestroy(String book_id, String cmt_id);

        void deleteCmt(String book_id, String cmt_id);

    }

}
