/*
 * Pairs the password-reset screen with its presenter: the presenter takes the email to submit, and
 * the view receives either a parsed response or an error message plus a no-network flag.
 */
package com.beltebex.two.view.login.forget;

import com.beltebex.two.base.BasePresenterInterface;
import com.beltebex.two.base.BaseViewInterface;
import com.beltebex.two.entity.base.BaseHttpResponseEntity;

public class ForgetPasswordActivityTaskContract {

    interface ViewInterface extends BaseViewInterface<PresenterInterface>{
        void findPasswordResult(BaseHttpResponseEntity baseHttpResponseEntity, String error_message, boolean noNetwork);
    }

    interface PresenterInterface extends BasePresenterInterface{
        void findPassword(String email);
    }
}
