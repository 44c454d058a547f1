/*
 * Request body that registers the device's Firebase Cloud Messaging token with the server; client
 * is a free String chosen by the caller.
 */
package com.beltebex.two.entity.launcher;

import com.beltebex.two.entity.base.BaseHttpRequestEntity;

/**
 * Function:创建FCM通道 (fcm_token/create/)
 */
public class FCMCreateRequestEntity extends BaseHttpRequestEntity {

    private String fcm_token;
    private String client;

    public String getFcm_token() {
        return fcm_token;
    }

    public void setFcm_token(String fcm_token) {
        this.fcm_token = fcm_token;
    }

    public String getClient() {
        return client;
    }

    public void setClient(String client) {
        this.client = client;
    }
}
