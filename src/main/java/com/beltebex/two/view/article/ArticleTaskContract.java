/*
 * Pairs the view and presenter interfaces for the single-article screen. The presenter asks for an
 * article, for more articles and for comments. The view gets each parsed result back with a
 * message and a boolean flag.
 */
package com.beltebex.two.view.article;

import com.beltebex.two.base.BasePresenterInterface;
import com.beltebex.two.base.BaseViewInterface;
import com.beltebex.two.entity.article.EntityResponseArticleInfo;
import com.beltebex.two.entity.common.ArticleListEntity;

public class ArticleTaskContract {

    interface ViewInterface extends BaseViewInterface<PresenterInterface> {
        void responseArticleInfo(EntityResponseArticleInfo entityResponseArticleInfo, String message, boolean hasNetwork);

        void resultArticleLatestList(ArticleListEntity articleListEntity, String message, boolean hasNetwork);
    }

    interface PresenterInterface extends BasePresenterInterface {
        void requestArticleInfo(String id);

        void requestMoreArticle(int num);

        void requestCommentList(String article_id, String sort, int page, int page_size);
    }

}
