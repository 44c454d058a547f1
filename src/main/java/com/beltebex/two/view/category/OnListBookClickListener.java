/*
 * Callback for a tap on a book in the list, carrying the book to open.
 */
package com.beltebex.two.view.category;

import com.beltebex.two.entity.category.EventStartBookInfoFromList;

public interface OnListBookClickListener {
    void onBookClick(EventStartBookInfoFromList eventStartBookInfoFromList);
}
