/*
 * Pairs the newest-books presenter, which takes a page number and page size, with the view that
 * receives the parsed list, or an error message and a no-network flag.
 */
package com.beltebex.two.view.tab2.newest;

import com.beltebex.two.base.BasePresenterInterface;
import com.beltebex.two.base.BaseViewInterface;
import com.beltebex.two.entity.common.BookListEntity;

public class NewestTaskContract {
    interface PresenterInterface extends BasePresenterInterface {
        void getNewest(int page, int page_size);
    }

    interface ViewInterface extends BaseViewInterface<PresenterInterface> {
        void resultOfGetNewest(BookListEntity entity, String message, boolean noNetwork);
    }
}
