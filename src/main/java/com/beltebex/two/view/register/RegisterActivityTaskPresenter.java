/*
 * Sends each registration step to the server as a JSON POST through HttpUtils and passes the
 * outcome to the view. Each request method builds its body with a private Gson helper, posts it to
 * a fixed path from ServerInterface, and maps the listener's three outcomes the same way: a parsed
 * entity with a null message on a response, a null entity with the message and noNetwork false on
 * failure, and a null entity with noNetwork true when there is no network. The presenter keeps no
 * state except the view reference, so the view decides the order of calls.
 */
package com.beltebex.two.view.register;

import android.os.Build;

import com.beltebex.two.entity.base.BaseHttpResponseEntity;
import com.beltebex.two.entity.common.LoginResponseEntity;
import com.beltebex.two.entity.launcher.FCMCreateRequestEntity;
import com.beltebex.two.entity.launcher.FCMRefreshRequestEntity;
import com.beltebex.two.entity.register.RegisterCheckEmailRequestEntity;
import com.beltebex.two.entity.register.RegisterCheckUsernameRequestEntity;
import com.beltebex.two.entity.register.RegisterRequestEntity;
import com.beltebex.two.http.HttpUtils;
import com.beltebex.two.http.ServerInterface;
import com.beltebex.two.listeners.HttpResponseListener;
import com.google.gson.Gson;

public class RegisterActivityTaskPresenter implements RegisterActivityTaskContract.PresenterInterface {
    private RegisterActivityTaskContract.ViewInterface viewInterface;

    /**
     * Calls setPresenter on the view being passed in, so creating the presenter is all a view must
     * do to be wired in; the view must already be able to take the reference at this point.
     */
    public RegisterActivityTaskPresenter(RegisterActivityTaskContract.ViewInterface baseView) {
        this.viewInterface = baseView;
        this.viewInterface.setPresenter(this);
    }

    @Override
    public void checkEmail(String email) {
        HttpUtils.getInstance().doPost(ServerInterface.getServerApi("register/check_email/"), getEmailJson(email), new HttpResponseListener() {
            @Override
            public void onResponse(String result) {
                // A body that Gson reads as null (for example an empty string) reaches the view as
                // a null entity with a null message.
                BaseHttpResponseEntity baseHttpResponseEntity = new Gson().fromJson(result, BaseHttpResponseEntity.class);
                viewInterface.resultOfCheckEmail(baseHttpResponseEntity, null, false);
            }

            @Override
            public void onFailure(String message) {
                // Failure and no-network both pass a null entity; only the flag tells them apart.
                viewInterface.resultOfCheckEmail(null, message, false);
            }

            @Override
            public void noNetwork(String message) {
                viewInterface.resultOfCheckEmail(null, message, true);
            }
        });
    }

    @Override
    public void checkUsername(String username) {
        HttpUtils.getInstance().doPost(ServerInterface.getServerApi("register/check_user_name/"), getUsernameJson(username), new HttpResponseListener() {
            @Override
            public void onResponse(String result) {
                BaseHttpResponseEntity baseHttpResponseEntity = new Gson().fromJson(result, BaseHttpResponseEntity.class);
                viewInterface.resultOfCheckUsername(baseHttpResponseEntity, null, false);
            }

            @Override
            public void onFailure(String message) {
                viewInterface.resultOfCheckUsername(null, message, false);
            }

            @Override
            public void noNetwork(String message) {
                viewInterface.resultOfCheckUsername(null, message, true);
            }
        });
    }

    @Override
    public void doRegister(String email, String username, String passWord, String rePassWord, String current_lat, String current_lng) {
        // The response is read as LoginResponseEntity rather than the base type, because a
        // successful registration also returns session info.
        HttpUtils.getInstance().doPost(ServerInterface.getServerApi("register/"), getRegisterJson(email, username, passWord, rePassWord, current_lat, current_lng), new HttpResponseListener() {
            @Override
            public void onResponse(String result) {
                LoginResponseEntity loginResponseEntity = new Gson().fromJson(result, LoginResponseEntity.class);
                viewInterface.resultOfRegister(loginResponseEntity, null, false);
            }

            @Override
            public void onFailure(String message) {
                viewInterface.resultOfRegister(null, message, false);
            }

            @Override
            public void noNetwork(String message) {
                viewInterface.resultOfRegister(null, message, true);
            }
        });
    }

    @Override
    public void FCMCreateToken(String token) {
        // The FCM calls use the same three-way mapping as the registration calls; the view treats
        // any non-success as "not sent".
        HttpUtils.getInstance().doPost(ServerInterface.getServerApi("fcm_token/create/"), getFCMCreateToken(token), new HttpResponseListener() {
            @Override
            public void onResponse(String result) {
                BaseHttpResponseEntity baseHttpResponseEntity = new Gson().fromJson(result, BaseHttpResponseEntity.class);
                viewInterface.resultOfFCMCreateToken(baseHttpResponseEntity, null, false);
            }

            @Override
            public void onFailure(String message) {
                viewInterface.resultOfFCMCreateToken(null, message, false);
            }

            @Override
            public void noNetwork(String message) {
                viewInterface.resultOfFCMCreateToken(null, message, true);
            }
        });
    }

    @Override
    public void FCMRefreshToken(String oldToken, String newToken) {
        HttpUtils.getInstance().doPost(ServerInterface.getServerApi("fcm_token/refresh/"), getFCMRefreshToken(oldToken, newToken), new HttpResponseListener() {
            @Override
            public void onResponse(String result) {
                BaseHttpResponseEntity baseHttpResponseEntity = new Gson().fromJson(result, BaseHttpResponseEntity.class);
                viewInterface.resultOfFCMRefreshToken(baseHttpResponseEntity, null, false);
            }

            @Override
            public void onFailure(String message) {
                viewInterface.resultOfFCMRefreshToken(null, message, false);
            }

            @Override
            public void noNetwork(String message) {
                viewInterface.resultOfFCMRefreshToken(null, message, true);
            }
        });
    }

    private String getEmailJson(String email) {
        RegisterCheckEmailRequestEntity registerCheckEmailRequestEntity = new RegisterCheckEmailRequestEntity();
        registerCheckEmailRequestEntity.setEmail(email);
        // Each helper fills a request entity and serializes it with a new Gson instance, so the
        // JSON field names come from that entity's fields.
        return new Gson().toJson(registerCheckEmailRequestEntity);
    }

    private String getUsernameJson(String username) {
        RegisterCheckUsernameRequestEntity registerCheckUsernameRequestEntity = new RegisterCheckUsernameRequestEntity();
        registerCheckUsernameRequestEntity.setUser_name(username);
        return new Gson().toJson(registerCheckUsernameRequestEntity);
    }

    private String getRegisterJson(String email, String username, String passWord, String rePassWord, String current_lat, String current_lng) {
        RegisterRequestEntity registerRequestEntity = new RegisterRequestEntity();
        registerRequestEntity.setEmail(email);
        registerRequestEntity.setUser_name(username);
        registerRequestEntity.setPassword(passWord);
        // The confirmation field receives whatever the caller passes as rePassWord; the view sends
        // the same hash as the password.
        registerRequestEntity.setRetry_password(rePassWord);
        // Null coordinates stay null in the entity, and Gson leaves out null fields by default, so
        // the body then has no location keys.
        registerRequestEntity.setLc_lat(current_lat);
        registerRequestEntity.setLc_long(current_lng);
        return new Gson().toJson(registerRequestEntity);
    }

    private String getFCMCreateToken(String token) {
        FCMCreateRequestEntity fcmCreateRequestEntity = new FCMCreateRequestEntity();
        fcmCreateRequestEntity.setFcm_token(token);
        // Build.MODEL, the device model name, is sent as the client with every token upload.
        fcmCreateRequestEntity.setClient(Build.MODEL);
        return new Gson().toJson(fcmCreateRequestEntity);
    }

    private String getFCMRefreshToken(String oldToken, String token) {
        FCMRefreshRequestEntity fcmCreateRequestEntity = new FCMRefreshRequestEntity();
        // The refresh body carries both the previous and the current token, so the server can
        // replace the old entry.
        fcmCreateRequestEntity.setOld_token(oldToken);
        fcmCreateRequestEntity.setFcm_token(token);
        fcmCreateRequestEntity.setClient(Build.MODEL);
        return new Gson().toJson(fcmCreateRequestEntity);
    }
}
