/*
 * Declares the view and presenter pair for the popular list: the view asks for a page through
 * getEliteHot and gets the reply back through resultOfGetEliteHot.
 */
package com.beltebex.two.view.tab2.popular;

import com.beltebex.two.base.BasePresenterInterface;
import com.beltebex.two.base.BaseViewInterface;
import com.beltebex.two.entity.common.BookListEntity;

public class PopularTaskContract {
    interface ViewInterface extends BaseViewInterface<PresenterInterface> {
        /**
         * Either bookListEntity is set with a null message, or it is null with an error message
         * and noNetwork true.
         */
        void resultOfGetEliteHot(BookListEntity bookListEntity, String message, boolean noNetwork);
    }

    interface PresenterInterface extends BasePresenterInterface {
        void getEliteHot(int page, int page_size);
    }
}
