/*
 * Links the download service, as the view, with its presenter. The service asks for a chapter's
 * picture list with getChapterContent and gets the parsed reply back, or null with a message,
 * through resultOfGetChapterContent.
 */
package com.beltebex.two.download;

import com.beltebex.two.base.BasePresenterInterface;
import com.beltebex.two.base.BaseViewInterface;
import com.beltebex.two.entity.content.NewContentResponseEntity;

public class DownloadTaskContract {

    interface ViewInterface extends BaseViewInterface<PresenterInterface> {
        void resultOfGetChapterContent(NewContentResponseEntity newContentResponseEntity, String message, boolean noNetwork);
    }

    interface PresenterInterface extends BasePresenterInterface {
        //请求获取章节图片地址
        void getChapterContent(String chapter_id);
    }
}
