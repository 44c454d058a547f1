package com.beltebex.two.entity.book;

/**
 * Function:开始阅读
 */
public class EventBusReadClick {
}
