/*
 * Pairs the chapter-list view callback with the presenter request. getBookChapter fetches a book's
 * chapters by id, and the view receives the parsed entity or an error message with a no-network
 * flag.
 */
package com.beltebex.two.view.download;

import com.beltebex.two.base.BasePresenterInterface;
import com.beltebex.two.base.BaseViewInterface;
import com.beltebex.two.entity.download.DownloadChapterResponseEntity;

public class DownloadChapterTaskContract {

    interface ViewInterface extends BaseViewInterface<PresenterInterface> {
        void resultOfGetBookChapter(DownloadChapterResponseEntity entity, String msg, boolean isNoNetwork);
    }

    interface PresenterInterface extends BasePresenterInterface {
        void getBookChapter(String bookId);
    }
}
