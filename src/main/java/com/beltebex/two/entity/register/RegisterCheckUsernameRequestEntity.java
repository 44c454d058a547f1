/*
 * Request body asking whether user_name is already taken; the name is held exactly as given,
 * without trimming or any length check.
 */
package com.beltebex.two.entity.register;

import com.beltebex.two.entity.base.BaseHttpRequestEntity;

/**
 * Function:检测用户名是否存在 (register/check_user_name/)
 */
public class RegisterCheckUsernameRequestEntity extends BaseHttpRequestEntity {

    private String user_name;

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }
}
