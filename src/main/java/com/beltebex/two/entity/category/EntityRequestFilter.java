/*
 * Adds no fields, so an instance carries only what BaseHttpRequestEntity holds.
 */
package com.beltebex.two.entity.category;

import com.beltebex.two.entity.base.BaseHttpRequestEntity;

public class EntityRequestFilter extends BaseHttpRequestEntity {

}
