package com.beltebex.two.entity.search;

/**
 * 搜索历史长按
 */
public class EventBusSearchHistoryLongClick {}
