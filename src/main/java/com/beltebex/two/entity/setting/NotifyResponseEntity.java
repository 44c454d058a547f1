/*
 * Response carrying a single NotifyEntity in info, after the shared response fields.
 */
package com.beltebex.two.entity.setting;

import com.beltebex.two.entity.base.BaseHttpResponseEntity;

/**
 * 提示消息的返回数据
 */
public class NotifyResponseEntity extends BaseHttpResponseEntity {

    private NotifyEntity info;

    public NotifyEntity getInfo() {
        return info;
    }

    public void setInfo(NotifyEntity info) {
        this.info = info;
    }
}
