package com.beltebex.two.entity.register;

/**
 * 注册成功之后
 */
public class EventBusRegisterSuccess {}
