/*
 * Event posted when a message is tapped; it carries the message as a single String rather than a
 * MessageEntity.
 */
package com.beltebex.two.entity.message;

/**
 * Function:消息点击
 */
public class EventBusMessageClick {

    private String message;

    public EventBusMessageClick(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
