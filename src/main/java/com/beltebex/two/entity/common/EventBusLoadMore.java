package com.beltebex.two.entity.common;

/**
 * 显示 正在努力加载Style  [显示 - 加载更多中]
 */
public class EventBusLoadMore {
}
