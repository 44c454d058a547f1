/*
 * Empty type with no fields or methods.
 */
package com.beltebex.two.view.tab0;

public class EntityLoadMore {
}
