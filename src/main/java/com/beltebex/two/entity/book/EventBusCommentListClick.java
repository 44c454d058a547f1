package com.beltebex.two.entity.book;

/**
 * Function:打开评论列表
 */
public class EventBusCommentListClick {
}
