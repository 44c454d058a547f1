/*
 * Defines both sides of the chapter-list exchange: the presenter takes a book id and starts the
 * request, and the view receives either the parsed response or a message with a no-network flag.
 */
package com.beltebex.two.view.book.chapters;

import com.beltebex.two.base.BasePresenterInterface;
import com.beltebex.two.base.BaseViewInterface;
import com.beltebex.two.entity.chapter.BookChapterResponseEntity;

/**
 * 该类用来规范控制器和UI的交互接口
 *
 */
public class ChapterListTaskContract {

    /**
     * The entity is null whenever a message is passed; isNoNetwork separates missing connectivity
     * from other failures.
     */
    interface ViewInterface extends BaseViewInterface<PresenterInterface> {

        /**
         * 书籍章节接口数据结果
         *
         * @param chapterListResultEntity
         * @param message
         * @param isNoNetwork
         */
        void resultOfGetBookChapter(BookChapterResponseEntity chapterListResultEntity, String message, boolean isNoNetwork);

    }

    /**
     * getBookChapter returns nothing; its result arrives later through the view's callback.
     */
    interface PresenterInterface extends BasePresenterInterface {

        /**
         * 书籍章节 接口
         *
         * @param book_id
         */
        void getBookChapter(String book_id);
    }

}
