package com.beltebex.two.entity.comment;

/**
 * 创建评论的Entity
 */
public class EventBusCreateComment {
}
