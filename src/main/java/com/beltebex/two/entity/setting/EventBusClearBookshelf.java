package com.beltebex.two.entity.setting;

/**
 * 清空书架
 */
public class EventBusClearBookshelf {}
