/*
 * Presenter for the launch screen that posts three JSON requests through HttpUtils: one for the
 * public config, one to create an FCM token and one to refresh it. It hands each outcome to the
 * view. Each request builds its body with Gson from a request entity, and its response listener
 * parses the reply and calls the matching view callback. A parsed reply arrives with a null
 * message. A parse error, a server failure or a missing network arrives as a null entity with a
 * message, and only the missing-network case sets the flag.
 */
package com.beltebex.two.view.launcher;

import android.os.Build;

import com.beltebex.two.R;
import com.beltebex.two.base.BaseApplication;
import com.beltebex.two.constants.Constants;
import com.beltebex.two.entity.base.BaseHttpRequestEntity;
import com.beltebex.two.entity.base.BaseHttpResponseEntity;
import com.beltebex.two.entity.launcher.FCMCreateRequestEntity;
import com.beltebex.two.entity.launcher.FCMRefreshRequestEntity;
import com.beltebex.two.entity.launcher.PublicConfigResponseEntity;
import com.beltebex.two.http.HttpUtils;
import com.beltebex.two.http.ServerInterface;
import com.beltebex.two.listeners.HttpResponseListener;
import com.beltebex.two.utils.CustomSharedPreferences;
import com.google.gson.Gson;

public class LaunchActivityPresenter implements LaunchActivityContract.PresenterInterface {

  private LaunchActivityContract.ViewInterface mViewInterface;

  public LaunchActivityPresenter(LaunchActivityContract.ViewInterface viewInterface) {
    mViewInterface = viewInterface;
    // Registers itself with the view so the view can start requests, which is why the view passed
    // in must be non-null.
    mViewInterface.setPresenter(this);
  }

  public void getPublicConfig() {
    HttpUtils.getInstance().doPost(ServerInterface.getServerApi("public/config/"), getPublicConfigRequestJson(), new HttpResponseListener() {
      @Override
      public void onResponse(String responseJson) {
        PublicConfigResponseEntity publicConfigResponseEntity;
        try {
          publicConfigResponseEntity = new Gson().fromJson(responseJson, PublicConfigResponseEntity.class);
        } catch (Exception e) {
          // When Gson cannot parse the reply, the message appends the stored HTTP header value and
          // the raw reply text, so the view can show both.
          mViewInterface.resultOfGetPublicConfig(null, "PublicConfig JSON exception please send screenshot to developer\n" + CustomSharedPreferences.getInstance().getStringValue(Constants.KEY_OF_HTTP_HEADER) + responseJson, false);
          return;
        }
        mViewInterface.resultOfGetPublicConfig(publicConfigResponseEntity, null, false);
      }

      @Override
      public void onFailure(String message) {
        // For server or transport failures, the listener's message is passed through with the
        // network flag false.
        mViewInterface.resultOfGetPublicConfig(null, message, false);
      }

      @Override
      public void noNetwork(String message) {
        mViewInterface.resultOfGetPublicConfig(null, message, true);
      }
    });
  }

  @Override
  public void FCMCreateToken(String FCMToken) {
    HttpUtils.getInstance().doPost(ServerInterface.getServerApi("fcm_token/create/"), getFCMCreateToken(FCMToken), new HttpResponseListener() {
      @Override
      public void onResponse(String responseJson) {
        BaseHttpResponseEntity baseHttpResponseEntity;
        try {
          baseHttpResponseEntity = new Gson().fromJson(responseJson, BaseHttpResponseEntity.class);
        } catch (Exception e) {
          // The parse error text comes from a string resource filled with the endpoint path,
          // whereas the config request shows the raw reply.
          mViewInterface.resultOfFCMCreateToken(null, BaseApplication.getInstance().getApplicationContext().getString(R.string.json_exception, "fcm_token/create/"), false);
          return;
        }
        mViewInterface.resultOfFCMCreateToken(baseHttpResponseEntity, null, false);
      }

      @Override
      public void onFailure(String message) {
        mViewInterface.resultOfFCMCreateToken(null, message, false);
      }

      @Override
      public void noNetwork(String message) {
        mViewInterface.resultOfFCMCreateToken(null, message, true);
      }
    });
  }

  @Override
  public void FCMRefreshToken(String oldFCMToken, String newFCMToken) {
    HttpUtils.getInstance().doPost(ServerInterface.getServerApi("fcm_token/refresh/"), getFCMRefreshToken(oldFCMToken, newFCMToken), new HttpResponseListener() {
      @Override
      public void onResponse(String responseJson) {
        BaseHttpResponseEntity baseHttpResponseEntity;
        try {
          baseHttpResponseEntity = new Gson().fromJson(responseJson, BaseHttpResponseEntity.class);
        } catch (Exception e) {
          // Same handling as the create request, with the refresh path in the message.
          mViewInterface.resultOfFCMRefreshToken(null, BaseApplication.getInstance().getApplicationContext().getString(R.string.json_exception, "fcm_token/refresh/"), false);
          return;
        }
        mViewInterface.resultOfFCMRefreshToken(baseHttpResponseEntity, null, false);
      }

      @Override
      public void onFailure(String message) {
        mViewInterface.resultOfFCMRefreshToken(null, message, false);
      }

      @Override
      public void noNetwork(String message) {
        mViewInterface.resultOfFCMRefreshToken(null, message, true);
      }
    });
  }

  private String getPublicConfigRequestJson() {
    BaseHttpRequestEntity baseRequestEntity = new BaseHttpRequestEntity();
    // The config request carries only what a bare BaseHttpRequestEntity serializes to; no extra
    // fields are set.
    return new Gson().toJson(baseRequestEntity);
  }

  private String getFCMCreateToken(String fcmToken) {
    FCMCreateRequestEntity fcmCreateRequestEntity = new FCMCreateRequestEntity();
    fcmCreateRequestEntity.setFcm_token(fcmToken);
    // Build.MODEL, the device model name, is sent in the client field.
    fcmCreateRequestEntity.setClient(Build.MODEL);
    return new Gson().toJson(fcmCreateRequestEntity);
  }

  private String getFCMRefreshToken(String oldToken, String newToken) {
    FCMRefreshRequestEntity fcmCreateRequestEntity = new FCMRefreshRequestEntity();
    fcmCreateRequestEntity.setOld_token(oldToken);
    // The new token goes in fcm_token, the same field the create request uses, and the previous
    // token goes in old_token.
    fcmCreateRequestEntity.setFcm_token(newToken);
    fcmCreateRequestEntity.setClient(Build.MODEL);
    return new Gson().toJson(fcmCreateRequestEntity);
  }

}
