/*
 * Pairs the bookshelf presenter's requests with the view's result callbacks inside one holder
 * class. Each PresenterInterface request has a matching ViewInterface result method. That method
 * takes the parsed entity, an error text and a needShowError flag, and BookshelfTaskPresenter
 * calls it when the request ends.
 */
package com.beltebex.two.view.tab1.bookshelf;

import com.beltebex.two.base.BasePresenterInterface;
import com.beltebex.two.base.BaseViewInterface;
import com.beltebex.two.entity.base.BaseHttpResponseEntity;
import com.beltebex.two.entity.bookshelf.BookshelfResponseEntity;
import com.beltebex.two.entity.bookshelf.SurpriseEntity;

/**
 * Both interfaces are package-private, so only classes in this package can implement or use them.
 */
public class BookshelfTaskContract {
    /**
     * Presenter 的方法
     */
    interface PresenterInterface extends BasePresenterInterface {
        /**
         * 获取追更列表
         * @param check_time 本地数据最后更新时间的 timestamp
         */
        void getFollowList(String check_time);

        /**
         * 停止追更
         * @param book_ids
         */
        void unFollow(String book_ids);

        /**
         * 置顶
         * @param book_id
         * @param set_top
         */
        void setTop(String book_id, String set_top);

        /**
         * 取消置顶
         * @param book_id
         * @param set_top
         */
        void cancelTop(String book_id, String set_top);

        /**
         * 惊喜
         */
        void getSurprise();
    }

    /**
     * View 的方法
     */
    interface ViewInterface extends BaseViewInterface<PresenterInterface> {
        /**
         * In BookshelfTaskPresenter, result is null whenever an error text is passed;
         * needShowError tells the view whether to display that text.
         */
        void resultOfGetFollowList(BookshelfResponseEntity result,String error,boolean needShowError);
        void resultOfUnFollow(BaseHttpResponseEntity result,String error,boolean needShowError);
        void resultOfSetTop(BaseHttpResponseEntity result,String error,boolean needShowError);
        void resultOfCancelTop(BaseHttpResponseEntity result,String error,boolean needShowError);
        void resultOfSurprise(SurpriseEntity result,String error,boolean needShowError);
    }
}
