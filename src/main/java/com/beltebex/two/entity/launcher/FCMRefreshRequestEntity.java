/*
 * Request entity that adds three strings, fcm_token, old_token and client, to the base request
 * fields; each stays null until set.
 */
package com.beltebex.two.entity.launcher;

import com.beltebex.two.entity.base.BaseHttpRequestEntity;

public class FCMRefreshRequestEntity extends BaseHttpRequestEntity {
    private String fcm_token;
    private String old_token;
    private String client;

    public String getFcm_token() {
        return fcm_token;
    }

    public void setFcm_token(String fcm_token) {
        this.fcm_token = fcm_token;
    }

    public String getOld_token() {
        return old_token;
    }

    public void setOld_token(String old_token) {
        this.old_token = old_token;
    }

    public String getClient() {
        return client;
    }

    public void setClient(String client) {
        this.client = client;
    }
}
