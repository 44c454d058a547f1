package com.beltebex.two.entity.content;

/**
 * Function:滚动时隐藏阅读工具栏
 */
public class EventBusScrollControlToolBar {
}
