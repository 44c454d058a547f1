/*
 * Turns the login screen's requests into JSON POSTs and hands each outcome back to the view
 * through a matching result callback. Each public method builds its body with a private helper
 * that fills a request entity and serializes it with Gson. It posts that body through the
 * HttpUtils singleton to a path resolved by ServerInterface.getServerApi. The three listener
 * outcomes map to the view as: parsed entity with a null message and false; null entity with the
 * failure message and false; null entity with the message and true when there is no network. The
 * only state is the view reference, set once in the constructor.
 */
package com.beltebex.two.view.login;

import android.os.Build;

import com.beltebex.two.entity.base.BaseHttpResponseEntity;
import com.beltebex.two.entity.common.LoginResponseEntity;
import com.beltebex.two.entity.launcher.FCMCreateRequestEntity;
import com.beltebex.two.entity.launcher.FCMRefreshRequestEntity;
import com.beltebex.two.entity.login.FacebookLoginRequestEntity;
import com.beltebex.two.entity.login.GoogleLoginRequestEntity;
import com.beltebex.two.entity.login.LoginRequestEntity;
import com.beltebex.two.entity.login.SyncHistoryRequestEntity;
import com.beltebex.two.http.HttpUtils;
import com.beltebex.two.http.ServerInterface;
import com.beltebex.two.listeners.HttpResponseListener;
import com.google.gson.Gson;

public class LoginActivityTaskPresenter implements LoginActivityTaskContract.PresenterInterface {

    /**
     * Every listener callback below reports through this reference, so it must stay valid for as
     * long as a request can still answer.
     */
    private LoginActivityTaskContract.ViewInterface viewInterface;

    /**
     * Registering with the view here means creating the presenter is enough to wire both sides;
     * the view receives this object before any request can be made.
     */
    public LoginActivityTaskPresenter(LoginActivityTaskContract.ViewInterface viewinterface) {
        this.viewInterface = viewinterface;
        viewInterface.setPresenter(this);
    }

    @Override
    public void login(String email, String password, String lc_lat, String lc_long) {
        HttpUtils.getInstance().doPost(ServerInterface.getServerApi("oauth/login/"),
                getLoginJson(email,password,lc_lat,lc_long),
                new HttpResponseListener() {
                    @Override
                    public void onResponse(String response) {
                        // Gson returns null for an empty body, so the view can get a null entity
                        // and a null message together. Malformed JSON throws here, and HttpUtils
                        // reports it through onFailure.
                        viewInterface.resultOfLogin(new Gson().fromJson(response,LoginResponseEntity.class),
                                null,false);
                    }

                    @Override
                    public void onFailure(String error_message) {
                        // A null entity with a false flag tells the view to show error_message
                        // rather than read a response.
                        viewInterface.resultOfLogin(null,error_message,false);
                    }

                    @Override
                    public void noNetwork(String message) {
                        // The true flag is the only way the view can tell a connectivity problem
                        // from a server or parse failure.
                        viewInterface.resultOfLogin(null,message,true);
                    }
                });
    }

    @Override
    public void facebookLogin(String access_token, String lc_lat, String lc_long) {
        HttpUtils.getInstance().doPost(ServerInterface.getServerApi("oauth/fb_login/"),
                getFacebookLoginJson(access_token,lc_lat,lc_long),
                new HttpResponseListener() {
                    @Override
                    public void onResponse(String response) {
                        viewInterface.resultOfLogin(new Gson().fromJson(response,LoginResponseEntity.class),
                                null,false);
                    }

                    @Override
                    public void onFailure(String error_message) {
                        viewInterface.resultOfLogin(null,error_message,false);
                    }

                    @Override
                    public void noNetwork(String message) {
                        viewInterface.resultOfLogin(null,message,true);
                    }
                });
    }

    @Override
    public void googleLogin(String id_token, String lc_lat, String lc_long) {
        HttpUtils.getInstance().doPost(ServerInterface.getServerApi("oauth/gg_android_login/"),
                getGoogleLoginJson(id_token,lc_lat,lc_long),
                new HttpResponseListener() {
                    @Override
                    public void onResponse(String response) {
                        viewInterface.resultOfLogin(new Gson().fromJson(response,LoginResponseEntity.class),
                                null,false);
                    }

                    @Override
                    public void onFailure(String error_message) {
                        viewInterface.resultOfLogin(null,error_message,false);
                    }

                    @Override
                    public void noNetwork(String message) {
                        viewInterface.resultOfLogin(null,message,true);
                    }
                });
    }

    @Override
    public void syncHistory(String chapter_ids) {
        HttpUtils.getInstance().doPost(ServerInterface.getServerApi("history/create/"),
                getSyncHistoryJson(chapter_ids),
                new HttpResponseListener() {
                    @Override
                    public void onResponse(String response) {
                        viewInterface.resultOfSyncHistory(new Gson().fromJson(response, BaseHttpResponseEntity.class),
                                null,false);
                    }

                    @Override
                    public void onFailure(String error_message) {
                        viewInterface.resultOfSyncHistory(null,error_message,false);
                    }

                    @Override
                    public void noNetwork(String message) {
                        viewInterface.resultOfSyncHistory(null,message,true);
                    }
                });
    }

    @Override
    public void FCMCreateToken(String token) {
        HttpUtils.getInstance().doPost(ServerInterface.getServerApi("fcm_token/create/"),
                getFCMCreateToken(token),
                new HttpResponseListener() {
                    @Override
                    public void onResponse(String response) {
                        viewInterface.resultOfFCMCreateToken(new Gson().fromJson(response, BaseHttpResponseEntity.class),
                                null,false);
                    }

                    @Override
                    public void onFailure(String error_message) {
                        viewInterface.resultOfFCMCreateToken(null,error_message,false);
                    }

                    @Override
                    public void noNetwork(String message) {
                        viewInterface.resultOfFCMCreateToken(null,message,true);
                    }
                });
    }

    @Override
    public void FCMRefreshToken(String oldToken, String token) {
        HttpUtils.getInstance().doPost(ServerInterface.getServerApi("fcm_token/refresh/"),
                getFCMRefreshToken(oldToken, token),
                new HttpResponseListener() {
                    @Override
                    public void onResponse(String response) {
                        viewInterface.resultOfFCMRefreshToken(new Gson().fromJson(response, BaseHttpResponseEntity.class),
                                null,false);
                    }

                    @Override
                    public void onFailure(String error_message) {
                        viewInterface.resultOfFCMRefreshToken(null,error_message,false);
                    }

                    @Override
                    public void noNetwork(String message) {
                        viewInterface.resultOfFCMRefreshToken(null,message,true);
                    }
                });
    }


    /**
     * A new Gson is built per call; with Gson's default settings a null argument leaves that key
     * out of the JSON rather than writing null.
     */
    private String getLoginJson(String email, String password, String lc_lat, String lc_long){
        LoginRequestEntity loginRequestEntity = new LoginRequestEntity();
        loginRequestEntity.setEmail(email);
        loginRequestEntity.setPassword(password);
        loginRequestEntity.setLc_lat(lc_lat);
        loginRequestEntity.setLc_long(lc_long);
        return new Gson().toJson(loginRequestEntity);
    }

    private String getFacebookLoginJson(String access_token, String lc_lat, String lc_long){
        FacebookLoginRequestEntity facebookLoginRequestEntity = new FacebookLoginRequestEntity();
        facebookLoginRequestEntity.setAccess_token(access_token);
        facebookLoginRequestEntity.setLc_lat(lc_lat);
        facebookLoginRequestEntity.setLc_long(lc_long);
        return new Gson().toJson(facebookLoginRequestEntity);
    }

    private String getGoogleLoginJson(String id_token, String lc_lat, String lc_long){
        GoogleLoginRequestEntity googleLoginRequestEntity = new GoogleLoginRequestEntity();
        googleLoginRequestEntity.setId_token(id_token);
        googleLoginRequestEntity.setLc_lat(lc_lat);
        googleLoginRequestEntity.setLc_long(lc_long);
        return new Gson().toJson(googleLoginRequestEntity);
    }

    private String getSyncHistoryJson(String chapter_ids){
        SyncHistoryRequestEntity syncHistoryRequestEntity = new SyncHistoryRequestEntity();
        syncHistoryRequestEntity.setChapter_ids(chapter_ids);
        return new Gson().toJson(syncHistoryRequestEntity);
    }
    private String getFCMCreateToken(String token){
        FCMCreateRequestEntity fcmCreateRequestEntity = new FCMCreateRequestEntity();
        fcmCreateRequestEntity.setFcm_token(token);
        // Build.MODEL is the platform's end-user device model name, sent as the client field.
        fcmCreateRequestEntity.setClient(Build.MODEL);
        return new Gson().toJson(fcmCreateRequestEntity);
    }
    private String getFCMRefreshToken(String oldToken, String token){
        FCMRefreshRequestEntity fcmCreateRequestEntity = new FCMRefreshRequestEntity();
        fcmCreateRequestEntity.setOld_token(oldToken);
        fcmCreateRequestEntity.setFcm_token(token);
        // The refresh body carries the same client field as the create body, so both requests
        // identify the device the same way.
        fcmCreateRequestEntity.setClient(Build.MODEL);
        return new Gson().toJson(fcmCreateRequestEntity);
    }
}
