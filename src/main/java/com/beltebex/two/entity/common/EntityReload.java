package com.beltebex.two.entity.common;

/**
 * 出现重复加载/加载数据的Entity
 */
public class EntityReload {
}
