package com.beltebex.two.entity.common;

/**
 * 显示 暂无网络Style
 */
public class EventBusNoNetwork {
}
