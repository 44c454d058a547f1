/*
 * Builds a request holding the given push token and the device model, POSTs it as JSON to the path
 * resolved by ServerInterface, and hands the outcome back to the view given to the constructor.
 * Each of the three listener callbacks makes one resultOfDestroyFCMToken call. It passes either a
 * parsed body with a null message, or a null body with the message and a flag that tells a plain
 * failure from no network.
 */
package com.beltebex.two.view.setting;

import android.os.Build;

import com.beltebex.two.entity.base.BaseHttpResponseEntity;
import com.beltebex.two.entity.launcher.FCMCreateRequestEntity;
import com.beltebex.two.http.HttpUtils;
import com.beltebex.two.http.ServerInterface;
import com.beltebex.two.listeners.HttpResponseListener;
import com.google.gson.Gson;

/**
 * Stops the push notifications of this device for the signed-in user (fcm_token/destroy/).
 */
public class SettingTaskPresenter implements SettingTaskContract.PresenterInterface {
    private SettingTaskContract.ViewInterface viewInterface;

    public SettingTaskPresenter(SettingTaskContract.ViewInterface viewInterface) {
        this.viewInterface = viewInterface;
        // Registers itself with the view here, so the view has its presenter as soon as this
        // constructor returns.
        this.viewInterface.setPresenter(this);
    }

    @Override
    public void destroyFCMToken(String fcm_token) {
        FCMCreateRequestEntity requestEntity = new FCMCreateRequestEntity();
        requestEntity.setFcm_token(fcm_token);
        requestEntity.setClient(Build.MODEL);
        HttpUtils.getInstance().doPost(ServerInterface.getServerApi("fcm_token/destroy/"), new Gson().toJson(requestEntity),
                new HttpResponseListener() {
                    @Override
                    public void onResponse(String body) {
                        viewInterface.resultOfDestroyFCMToken(new Gson().fromJson(body, BaseHttpResponseEntity.class), null, false);
                    }

                    @Override
                    public void onFailure(String message) {
                        viewInterface.resultOfDestroyFCMToken(null, message, false);
                    }

                    @Override
                    public void noNetwork(String message) {
                        viewInterface.resultOfDestroyFCMToken(null, message, true);
                    }
                });
    }
}
