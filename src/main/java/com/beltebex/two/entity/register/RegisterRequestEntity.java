/*
 * Request body for creating an account from an email, a user name and the password typed twice.
 * Because both password fields hold digests, the server can only compare the hashes: the two
 * entries match only when their MD5 strings are equal, so both must be hashed and written out the
 * same way.
 */
package com.beltebex.two.entity.register;

import com.beltebex.two.entity.base.BaseHttpRequestEntity;

/**
 * Function:注册 (register/); both passwords are MD5s.
 */
public class RegisterRequestEntity extends BaseHttpRequestEntity {

    private String email;
    private String user_name;
    private String password;
    private String retry_password;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getRetry_password() {
        return retry_password;
    }

    public void setRetry_password(String retry_password) {
        this.retry_password = retry_password;
    }
}
