/*
 * Request body that names one user setting by key and gives the new value for it, both as strings,
 * on top of the fields the base request entity adds.
 */
package com.beltebex.two.entity.setting;

import com.beltebex.two.entity.base.BaseHttpRequestEntity;

/**
 * Function:修改用户设置信息 (user_setting/update/): one setting and its new value.
 */
public class ModifyNotifyRequestEntity extends BaseHttpRequestEntity {

    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
