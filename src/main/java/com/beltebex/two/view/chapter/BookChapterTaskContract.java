/*
 * Pairs the chapter screen's view and presenter. The presenter fetches chapters by book id, and
 * the view receives the response, a message and a no-network flag.
 */
package com.beltebex.two.view.chapter;

import com.beltebex.two.base.BasePresenterInterface;
import com.beltebex.two.base.BaseViewInterface;
import com.beltebex.two.entity.chapter.BookChapterResponseEntity;

public class BookChapterTaskContract {

    interface ViewInterface extends BaseViewInterface<PresenterInterface> {
        void resultOfGetBookChapter(BookChapterResponseEntity bookChapterResponseEntity, String message, boolean noNetwork);
    }

    interface PresenterInterface extends BasePresenterInterface {
        void getBookChapter(String book_id);

    }
}
