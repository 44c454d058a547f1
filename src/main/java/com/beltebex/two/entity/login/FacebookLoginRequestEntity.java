/*
 * Request body carrying the access token obtained from Facebook sign-in, the only field added to
 * the base request.
 */
package com.beltebex.two.entity.login;

import com.beltebex.two.entity.base.BaseHttpRequestEntity;

/**
 * Function:facebook登录 (oauth/fb_login/)
 */
public class FacebookLoginRequestEntity extends BaseHttpRequestEntity {

    private String access_token;

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }
}
