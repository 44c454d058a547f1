package com.beltebex.two.entity.book;

/**
 * Function:点击写评论
 */
public class EventBusWriteCommentClick {
}
