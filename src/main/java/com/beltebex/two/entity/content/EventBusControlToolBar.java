package com.beltebex.two.entity.content;

/**
 * Function:显示/隐藏阅读工具栏
 */
public class EventBusControlToolBar {
}
