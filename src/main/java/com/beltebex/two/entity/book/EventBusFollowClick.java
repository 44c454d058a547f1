package com.beltebex.two.entity.book;

/**
 * Function:追书按钮点击
 */
public class EventBusFollowClick {
}
