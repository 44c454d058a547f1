package com.beltebex.two.view.book;

import com.beltebex.two.base.BasePresenterInterface;
import com.beltebex.two.base.BaseViewInterface;
import com.beltebex.two.entity.base.BaseHttpResponseEntity;
import com.beltebex.two.entity.book.BookInfoResponseEntity;

/**
 * 该类用来规范控制器和UI的交互接口
 *
 */
public class BookInfoTaskContract {

    /**
     * The presenter gives each result method either a parsed entity with a null message, or a null
     * entity with a message. isNoNetwork is true only on the no-network path.
     */
    interface ViewInterface extends BaseViewInterface<PresenterInterface> {

        /**
         * 获取书籍基本信息接口数据结果
         *
         * @param bookInfoResponseEntity
         * @param message
         * @param isNoNetwork
         */
        void resultOfGetBookInfo(BookInfoResponseEntity bookInfoResponseEntity, String message, boolean isNoNetwork);

        /**
         * 获取关注接口数据结果
         *
         * @param baseHttpResponseEntity
         * @param message
         * @param isNoNetwork
         */
        void resultOfGetBookFollow(BaseHttpResponseEntity baseHttpResponseEntity, String message, boolean isNoNetwork);

        /**
         * 获取取消关注接口数据结果
         *
         * @param baseHttpResponseEntity
         * @param message
         * @param isNoNetwork
         */
        void resultOfGetBookUnFollow(BaseHttpResponseEntity baseHttpResponseEntity, String message, boolean isNoNetwork);

    }

    /**
     * Each call is asynchronous. The answer comes back only through the matching ViewInterface
     * result method.
     */
    interface PresenterInterface extends BasePresenterInterface {

        /**
         * 获取书籍基本信息 接口
         *
         * @param book_id
         */
        void getBookInfo(String book_id);

        /**
         * 关注 接口
         *
         * @param book_id
         */
        void getBookFollow(String book_id);

        /**
         * 取消关注 接口
         *
         * @param book_id
         */
        void getBookUnFollow(String book_id);
    }

}
