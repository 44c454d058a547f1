/*
 * Links the search screen to its presenter: the view receives a presenter through setPresenter,
 * asks getSearch for a page, and gets the outcome back through resultOfGetSearch.
 */
package com.beltebex.two.view.search;

import com.beltebex.two.base.BasePresenterInterface;
import com.beltebex.two.base.BaseViewInterface;
import com.beltebex.two.entity.common.BookListEntity;

public class SearchTaskContract {
    interface PresenterInterface extends BasePresenterInterface {
        void getSearch(String keyword, int page, int page_size);
    }

    interface ViewInterface extends BaseViewInterface<PresenterInterface> {
        void resultOfGetSearch(BookListEntity bookListEntity, String message, boolean noNetwork);
    }
}
