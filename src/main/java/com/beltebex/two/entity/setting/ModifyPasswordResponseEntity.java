/*
 * Response to a password change that adds one field, the token string, to the base response
 * fields.
 */
package com.beltebex.two.entity.setting;

import com.beltebex.two.entity.base.BaseHttpResponseEntity;

/**
 * Function:修改密码的返回; token replaces the stored one.
 */
public class ModifyPasswordResponseEntity extends BaseHttpResponseEntity {

    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
