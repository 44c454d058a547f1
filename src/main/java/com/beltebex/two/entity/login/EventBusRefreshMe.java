package com.beltebex.two.entity.login;

/**
 * 我的页面刷新UI的消息类型
 */
public class EventBusRefreshMe {}
