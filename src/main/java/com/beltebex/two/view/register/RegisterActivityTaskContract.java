/*
 * Pairs the register view and presenter: the presenter starts each server request, and the view
 * receives each outcome through one callback per request.
 */
package com.beltebex.two.view.register;

import com.beltebex.two.base.BasePresenterInterface;
import com.beltebex.two.base.BaseViewInterface;
import com.beltebex.two.entity.base.BaseHttpResponseEntity;
import com.beltebex.two.entity.common.LoginResponseEntity;

public class RegisterActivityTaskContract {
    /**
     * Each callback gets either a parsed response with a null message, or a null response with a
     * message and a flag telling no network apart from another failure.
     */
    interface ViewInterface extends BaseViewInterface<PresenterInterface> {
        void resultOfCheckEmail(BaseHttpResponseEntity baseHttpResponseEntity, String message, boolean noNetwork);

        void resultOfCheckUsername(BaseHttpResponseEntity baseHttpResponseEntity, String message, boolean noNetwork);

        void resultOfRegister(LoginResponseEntity loginResponseEntity, String message, boolean noNetwork);

        void resultOfFCMCreateToken(BaseHttpResponseEntity baseHttpResponseEntity, String message, boolean noNetwork);

        void resultOfFCMRefreshToken(BaseHttpResponseEntity baseHttpResponseEntity, String message, boolean noNetwork);
    }

    /**
     * The view calls these in sequence, each from the success branch of the previous result.
     */
    interface PresenterInterface extends BasePresenterInterface {
        void checkEmail(String email);

        void checkUsername(String username);

        /**
         * Both password arguments are passed already hashed; the coordinates may be null.
         */
        void doRegister(String email, String username, String passWord, String rePassWord, String current_lat, String current_lng);

        void FCMCreateToken(String token);

        void FCMRefreshToken(String oldToken, String newToken);
    }
}
