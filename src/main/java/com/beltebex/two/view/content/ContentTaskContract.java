/*
 * Defines the two sides of a view–presenter pair: the presenter takes a chapter id and answers
 * through the view's single result method.
 */
package com.beltebex.two.view.content;

import com.beltebex.two.base.BasePresenterInterface;
import com.beltebex.two.base.BaseViewInterface;
import com.beltebex.two.entity.content.NewContentResponseEntity;

public class ContentTaskContract {
    interface ViewInterface extends BaseViewInterface<PresenterInterface> {
        /**
         * Either data or error carries the outcome, and noNetwork separates a connection failure
         * from other errors.
         */
        void resultOfGetChapterContent(NewContentResponseEntity data, String error, boolean noNetwork);
    }

    interface PresenterInterface extends BasePresenterInterface {
        void getChapterContent(String chapter_id);
    }
}
