/*
 * Pairs the message screen with its presenter: the presenter fetches a page of messages by cursor
 * and size, and the view receives the parsed response, a failure message or a no-network flag
 * through one callback.
 */
package com.beltebex.two.view.message;

import com.beltebex.two.base.BasePresenterInterface;
import com.beltebex.two.base.BaseViewInterface;
import com.beltebex.two.entity.message.MessageResponseEntity;

public class MessageTaskContract {

    interface PresenterInterface extends BasePresenterInterface {
        void getAllMessage(String pre_id, int page_size);
    }

    interface ViewInterface extends BaseViewInterface<PresenterInterface> {
        void resultGetAllMessage(MessageResponseEntity messageResponseEntity, String message, boolean noNetwork);
    }
}
