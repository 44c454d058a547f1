/*
 * Pairs the book details view with its presenter: the presenter fetches the elite love list for a
 * book and the view receives the list or an error.
 */
package com.beltebex.two.view.book.details;

import com.beltebex.two.base.BasePresenterInterface;
import com.beltebex.two.base.BaseViewInterface;
import com.beltebex.two.entity.common.BookListEntity;

public class BookDetailsTaskContract {

      interface ViewInterface extends BaseViewInterface<PresenterInterface> {

        /**
         * Either bookListEntity or msg is filled; isNetworkError separates a missing connection
         * from other failures.
         */
        void resultOfGetEliteLove(BookListEntity bookListEntity, String msg, boolean isNetworkError);
    }

    interface PresenterInterface extends BasePresenterInterface {

        void getEliteLove(String bookId, int num);

    }

}
