/*
 * Empty class with no fields or methods, so instances carry no data.
 */
package com.beltebex.two.entity.article;

public class EntityBanner {
}
