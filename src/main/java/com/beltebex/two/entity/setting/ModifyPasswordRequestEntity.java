/*
 * Request body for changing or setting a password, sending the old and new password fields
 * alongside the shared fields from BaseHttpRequestEntity.
 */
package com.beltebex.two.entity.setting;

import com.beltebex.two.entity.base.BaseHttpRequestEntity;

/**
 * 修改密码/设置密码
 */
public class ModifyPasswordRequestEntity extends BaseHttpRequestEntity {

    // 旧密码
    private String old_pw;

    // 新密码
    private String user_pw;

    public String getOld_pw() {
        return old_pw;
    }

    public void setOld_pw(String old_pw) {
        this.old_pw = old_pw;
    }

    public String getUser_pw() {
        return user_pw;
    }

    public void setUser_pw(String user_pw) {
        this.user_pw = user_pw;
    }
}
