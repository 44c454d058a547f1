package com.beltebex.two.entity.message;

/**
 * Function:一条消息
 */
public class MessageEntity {

    private String id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
