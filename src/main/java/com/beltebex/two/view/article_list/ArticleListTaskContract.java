/*
 * Declares the view and presenter interfaces for the article list screen. The presenter requests a
 * page of latest or hot articles, and the view receives each parsed list with a message and a
 * flag.
 */
package com.beltebex.two.view.article_list;

import com.beltebex.two.base.BasePresenterInterface;
import com.beltebex.two.base.BaseViewInterface;
import com.beltebex.two.entity.common.ArticleListEntity;

public class ArticleListTaskContract {

    interface ViewInterface extends BaseViewInterface<PresenterInterface> {
        void resultArticleLatestList(ArticleListEntity articleListEntity, String message, boolean hasNetwork);

        void resultArticleHotList(ArticleListEntity articleListEntity, String message, boolean hasNetwork);
    }

    interface PresenterInterface extends BasePresenterInterface {
        void requestArticleLatest(int page, int page_size);

        void requestArticleHot(int page, int page_size, int type);
    }

}
