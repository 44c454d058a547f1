package com.beltebex.two.entity.setting;

/**
 * 退出登录
 */
public class EventBusSignOut {}
