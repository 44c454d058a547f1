/*
 * Pairs the new-book screen with its presenter: the presenter fetches a numbered page of a given
 * size, and the view receives the parsed book list, an error message or the no-network flag
 * through one callback.
 */
package com.beltebex.two.view.newbook;

import com.beltebex.two.base.BasePresenterInterface;
import com.beltebex.two.base.BaseViewInterface;
import com.beltebex.two.entity.common.BookListEntity;

public class NewBookTaskContract {

    interface PresenterInterface extends BasePresenterInterface {
        void getEliteNewBook(int page, int page_size);
    }

    interface ViewInterface extends BaseViewInterface<PresenterInterface> {
        void resultOfGetEliteNewBook(BookListEntity bookListEntity, String message, boolean noNetwork);
    }
}
