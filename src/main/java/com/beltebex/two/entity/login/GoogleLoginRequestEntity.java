/*
 * Request body carrying the ID token from Google sign-in on Android, the only field added to the
 * base request.
 */
package com.beltebex.two.entity.login;

import com.beltebex.two.entity.base.BaseHttpRequestEntity;

/**
 * Function:google登录 (oauth/gg_android_login/)
 */
public class GoogleLoginRequestEntity extends BaseHttpRequestEntity {

    private String id_token;

    public String getId_token() {
        return id_token;
    }

    public void setId_token(String id_token) {
        this.id_token = id_token;
    }
}
