/*
 * Declares both sides of the login screen's presenter pattern: the view gets one result callback
 * per request, and the presenter exposes the login, history sync and FCM token requests.
 */
package com.beltebex.two.view.login;

import com.beltebex.two.base.BasePresenterInterface;
import com.beltebex.two.base.BaseViewInterface;
import com.beltebex.two.entity.base.BaseHttpResponseEntity;
import com.beltebex.two.entity.common.LoginResponseEntity;

public class LoginActivityTaskContract {
    interface ViewInterface extends BaseViewInterface<PresenterInterface> {

        /**
         * LoginActivity shows the second argument to the user as a message.
         */
        void resultOfLogin(LoginResponseEntity loginResponseEntity, String error_code, boolean is_no_network);

        void resultOfSyncHistory(BaseHttpResponseEntity baseHttpResponseEntity, String error_message, boolean is_no_network);

        void resultOfFCMCreateToken(final BaseHttpResponseEntity responseEntity, String error_message, boolean is_no_network);

        void resultOfFCMRefreshToken(final BaseHttpResponseEntity responseEntity, String error_message, boolean is_no_network);
    }

    interface PresenterInterface extends BasePresenterInterface {

        /**
         * lat and lng may be null when no location is available; LoginActivity passes the password
         * already MD5-hashed.
         */
        void login(String email, String password, String lat, String lng);

        void facebookLogin(String facebook_access_token, String lat, String lng);

        void googleLogin(String google_id_token, String lat, String lng);

        /**
         * chapters is a comma-separated list of chapter ids, possibly empty.
         */
        void syncHistory(String chapters);

        void FCMCreateToken(String fcm_token);

        void FCMRefreshToken(String old_fcm_token, String new_fcm_token);

    }

}
