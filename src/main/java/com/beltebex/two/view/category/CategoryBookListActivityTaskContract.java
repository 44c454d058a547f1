/*
 * Defines the two roles for the category book list. The view asks for filter options and for pages
 * of filtered books, and the presenter answers through the two result callbacks. Each callback
 * carries either a parsed response or null, with a message and a no-network flag.
 */
package com.beltebex.two.view.category;

import com.beltebex.two.base.BasePresenterInterface;
import com.beltebex.two.base.BaseViewInterface;
import com.beltebex.two.entity.category.EntityResponseFilter;
import com.beltebex.two.entity.category.EntityResponseFilterBook;

public class CategoryBookListActivityTaskContract {

    interface PresenterInterface extends BasePresenterInterface {
        void getBookFilters();
        /**
         * The activity sends page counting from 1, and page_size is the number of rows per page.
         */
        void getCategoryBooks(String category_id, String category_name, String alphabetic, String year, String status, String sort, int page, int page_size);
    }

    interface ViewInterface extends BaseViewInterface<PresenterInterface> {
        void resultOfGetBookFilters(EntityResponseFilter entityResponseFilter, String message, boolean noNetwork);
        void resultOfGetCategoryBooks(EntityResponseFilterBook bookListEntity, String message, boolean noNetwork);
    }
}
