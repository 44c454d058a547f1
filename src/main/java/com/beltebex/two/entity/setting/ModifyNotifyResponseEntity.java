/*
 * Response to a setting change, holding the key and value the server sends back as strings,
 * alongside base response fields such as the error code.
 */
package com.beltebex.two.entity.setting;

import com.beltebex.two.entity.base.BaseHttpResponseEntity;

/**
 * Function:修改用户设置的返回: the setting as the server now holds it.
 */
public class ModifyNotifyResponseEntity extends BaseHttpResponseEntity {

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
