/*
 * Callback for a tap on a filter item, given the row name and the chosen key.
 */
package com.beltebex.two.view.category;

public interface OnBookFilterClickListener {
    void onFilterClick(String filter, String key);
}
