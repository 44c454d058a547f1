/*
 * One message as received, with id, title and content as Strings; only id can be set from code,
 * while title and content have getters only.
 */
package com.beltebex.two.entity.message;

/**
 * Function:一条消息
 */
public class MessageEntity {

    private String id;

    private String title;

    private String content;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
