package com.beltebex.two.entity.common;

/**
 * 出现加载Loading组件的Entity
 */
public class EntityLoading {
}
