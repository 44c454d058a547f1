/*
 * Has no fields or methods, so only the type of an instance carries meaning.
 */
package com.beltebex.two.entity.chapter;

public class EventBusWarningClick {

}
