/*
 * Sends the notification-settings requests to the server and hands the parsed replies back to the
 * view. The constructor registers itself with the view through setPresenter. getSettings posts an
 * empty base request to user_setting/info/, and save posts a key and value to
 * user_setting/update/; both parse the reply with Gson and report through the view's result
 * methods.
 */
package com.beltebex.two.view.setting.notify;

import com.beltebex.two.entity.base.BaseHttpRequestEntity;
import com.beltebex.two.entity.setting.ModifyNotifyRequestEntity;
import com.beltebex.two.entity.setting.ModifyNotifyResponseEntity;
import com.beltebex.two.entity.setting.NotifyResponseEntity;
import com.beltebex.two.http.HttpUtils;
import com.beltebex.two.http.ServerInterface;
import com.beltebex.two.listeners.HttpResponseListener;
import com.google.gson.Gson;

/**
 * @Description : 消息推送 - 处理
 */

public class NotifyTaskPresenter implements NotifyTaskContract.PresenterInterface {

    private NotifyTaskContract.ViewInterface viewInterface;

    public NotifyTaskPresenter(NotifyTaskContract.ViewInterface viewInterface) {
        this.viewInterface = viewInterface;
        viewInterface.setPresenter(this);
    }

    @Override
    public void getSettings() {

        // Outcomes map onto the callback's arguments: a reply gives the entity with a null message
        // and false, a failure gives a null entity with the error text, and no network gives a
        // null entity, the text and true.
        HttpUtils.getInstance().doPost(ServerInterface.getServerApi("user_setting/info/"), getSettingsRequestJson(), new HttpResponseListener() {
            @Override
            public void onResponse(String response) {
                NotifyResponseEntity notifyResponseEntity;
                // The reply is parsed as it is; the view decides success from its error_code, not
                // from the request having completed.
                notifyResponseEntity = new Gson().fromJson(response, NotifyResponseEntity.class);
                viewInterface.resultOfGetSettings(notifyResponseEntity, null, false);
            }

            @Override
            public void onFailure(String errorMessage) {
                viewInterface.resultOfGetSettings(null, errorMessage, false);
            }

            @Override
            public void noNetwork(String errorMessage) {
                viewInterface.resultOfGetSettings(null, errorMessage, true);
            }
        });

    }

    @Override
    public void save(String k, String val) {
        // Requests are not queued or merged: each toggle or time pick posts its own request, and
        // the view matches each reply by the key it carries.
        HttpUtils.getInstance().doPost(ServerInterface.getServerApi("user_setting/update/"), getRequestJson(k, val), new HttpResponseListener() {
            @Override
            public void onResponse(String response) {
                ModifyNotifyResponseEntity modifyNotifyResponseEntity;
                modifyNotifyResponseEntity = new Gson().fromJson(response, ModifyNotifyResponseEntity.class);
                viewInterface.resultOfSave(modifyNotifyResponseEntity, null, false);
            }

            @Override
            public void onFailure(String errorMessage) {
                viewInterface.resultOfSave(null, errorMessage, false);
            }

            @Override
            public void noNetwork(String errorMessage) {
                viewInterface.resultOfSave(null, errorMessage, true);
            }
        });
    }

    /**
     * 查询消息推送参数 请求包装
     */
    private String getSettingsRequestJson() {
        BaseHttpRequestEntity baseHttpRequestEntity;
        String requestJson;
        baseHttpRequestEntity = new BaseHttpRequestEntity();
        // Serialises a fresh BaseHttpRequestEntity with whatever defaults it sets; no fields are
        // filled here.
        requestJson = new Gson().toJson(baseHttpRequestEntity);
        return requestJson;
    }

    /**
     * 修改消息推送参数 请求包装
     */
    private String getRequestJson(String k, String val) {
        ModifyNotifyRequestEntity entity;
        String requestJson;
        entity = new ModifyNotifyRequestEntity();
        entity.setKey(k);
        entity.setValue(val);
        // The JSON carries the key and value given, e.g. key "notice_voice" with value "1" when
        // sound is switched on.
        requestJson = new Gson().toJson(entity);
        return requestJson;
    }

}
