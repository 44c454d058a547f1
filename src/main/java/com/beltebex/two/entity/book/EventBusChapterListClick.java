package com.beltebex.two.entity.book;

/**
 * Function:点击打开章节列表页
 */
public class EventBusChapterListClick {
}
