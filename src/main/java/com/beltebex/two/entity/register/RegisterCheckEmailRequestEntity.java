/*
 * Request body asking whether an email address can be used to sign up; the address is held exactly
 * as given, with no trimming or checks.
 */
package com.beltebex.two.entity.register;

import com.beltebex.two.entity.base.BaseHttpRequestEntity;

/**
 * Function:邮箱验证 (register/check_email/)
 */
public class RegisterCheckEmailRequestEntity extends BaseHttpRequestEntity {

    private String email;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
