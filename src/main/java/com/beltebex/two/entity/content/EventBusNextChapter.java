package com.beltebex.two.entity.content;

/**
 * Function:下一章
 */
public class EventBusNextChapter {
}
