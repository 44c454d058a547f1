/*
 * Butter Knife binding that finds the RecyclerView with id book_detail_recycler_view in the source
 * view and assigns it to the fragment's field; unbind clears that field again.
 */
package com.beltebex.two.view.book.details;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beltebex.two.R;

public class BookDetailsFragment_ViewBinding implements Unbinder {
    private BookDetailsFragment target;

    @UiThread
    public BookDetailsFragment_ViewBinding(BookDetailsFragment target, View source) {
        this.target = target;

        target.bookDetailRecyclerView = Utils.findRequiredViewAsType(source, R.id.book_detail_recycler_view, "field 'bookDetailRecyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BookDetailsFragment target = this.target;
        // A second unbind call finds target already null and throws rather than silently
        // succeeding.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.bookDetailRecyclerView = null;
    }
}
