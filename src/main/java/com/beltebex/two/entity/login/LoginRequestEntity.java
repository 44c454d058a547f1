package com.beltebex.two.entity.login;

import com.beltebex.two.entity.base.BaseHttpRequestEntity;

/**
 * Function:登录 (oauth/login/); password is the MD5 of what the user typed.
 */
public class LoginRequestEntity extends BaseHttpRequestEntity {

    private String email;
    private String password;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
