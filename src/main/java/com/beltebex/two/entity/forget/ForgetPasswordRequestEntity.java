/*
 * Request body carrying only the email of the account to reset; nothing here checks the address's
 * format.
 */
package com.beltebex.two.entity.forget;

import com.beltebex.two.entity.base.BaseHttpRequestEntity;

/**
 * Function:忘记密码 (register/forgotten/)
 */
public class ForgetPasswordRequestEntity extends BaseHttpRequestEntity {

    private String email;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
