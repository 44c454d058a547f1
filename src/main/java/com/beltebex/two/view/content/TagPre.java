/*
 * Empty marker; an entry of this type in a reader list yields a previous-chapter button row.
 */
package com.beltebex.two.view.content;

public class TagPre {
}
