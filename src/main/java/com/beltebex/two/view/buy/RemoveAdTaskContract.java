/*
 * Pairs the purchase screen with its presenter: the view receives the presenter through
 * setPresenter and gets the server's reply to sendOrder back in resultOfSendOrder.
 */
package com.beltebex.two.view.buy;

import com.beltebex.two.base.BasePresenterInterface;
import com.beltebex.two.base.BaseViewInterface;
import com.beltebex.two.entity.base.BaseHttpResponseEntity;

public class RemoveAdTaskContract {
    interface ViewInterface extends BaseViewInterface<PresenterInterface> {
        void resultOfSendOrder(BaseHttpResponseEntity responseEntity, String message, boolean noNetwork);
    }

    interface PresenterInterface extends BasePresenterInterface {
        void sendOrder(String paid_mark, String exp_time, String content);
    }
}
