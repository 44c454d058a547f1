/*
 * Response to the message-list request, holding the returned MessageEntity items in list after the
 * shared response fields.
 */
package com.beltebex.two.entity.message;

import com.beltebex.two.entity.base.BaseHttpResponseEntity;

import java.util.ArrayList;

/**
 * 消息列表的返回数据
 */
public class MessageResponseEntity extends BaseHttpResponseEntity {

    private ArrayList<MessageEntity> list;

    public ArrayList<MessageEntity> getList() {
        return list;
    }

    public void setList(ArrayList<MessageEntity> list) {
        this.list = list;
    }
}
