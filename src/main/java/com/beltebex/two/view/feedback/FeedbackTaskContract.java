/*
 * Pairs the feedback view and presenter: the presenter uploads pictures and sends feedback, and it
 * reports each outcome back through the matching view callback.
 */
package com.beltebex.two.view.feedback;

import com.beltebex.two.base.BasePresenterInterface;
import com.beltebex.two.base.BaseViewInterface;
import com.beltebex.two.entity.base.BaseHttpResponseEntity;
import com.beltebex.two.entity.feedback.FeedbackSavePicResponseEntity;

import java.io.File;
import java.util.ArrayList;

public class FeedbackTaskContract {
    interface ViewInterface extends BaseViewInterface<PresenterInterface> {
        /**
         * The entity is non-null only for a parsed response; otherwise message explains the
         * failure and noNetwork marks a connectivity failure.
         */
        void resultOfSaveFeedbackPic(FeedbackSavePicResponseEntity feedbackSavePicResponseEntity, String message, boolean noNetwork);

        void resultOfSendFeedback(BaseHttpResponseEntity baseHttpResponseEntity, String message, boolean noNetwork);
    }

    interface PresenterInterface extends BasePresenterInterface {
        void saveFeedbackPic(ArrayList<File> picList);

        void sendFeedback(String book_id, String chapter_id, String cmt_id, String file_list, String content);
    }
}
