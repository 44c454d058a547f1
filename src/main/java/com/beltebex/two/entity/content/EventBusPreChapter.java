package com.beltebex.two.entity.content;

/**
 * Function:上一章
 */
public class EventBusPreChapter {
}
