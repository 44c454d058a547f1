package com.beltebex.two.entity.common;

/**
 * 显示 - 到底了  - Style
 */
public class EntityNoMore {
}
