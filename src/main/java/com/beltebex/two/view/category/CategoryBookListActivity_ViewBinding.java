/*
 * Connects the activity's seven view fields to views found by resource ID, and clears them again
 * on unbind. The one-argument constructor searches the window's decor view. Each lookup fails with
 * an exception naming the field if the ID is missing or the view has another type. unbind nulls
 * every field and the stored target, so a second call throws IllegalStateException. The activity's
 * null check on swipeRefreshLayout depends on these nulls.
 */
package com.beltebex.two.view.category;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beltebex.two.R;

public class CategoryBookListActivity_ViewBinding implements Unbinder {
  private CategoryBookListActivity target;

  @UiThread
  public CategoryBookListActivity_ViewBinding(CategoryBookListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CategoryBookListActivity_ViewBinding(CategoryBookListActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.custom_toolbar, "field 'toolbar'", Toolbar.class);
    target.filterAlphabetic = Utils.findRequiredViewAsType(source, R.id.filter_alphabetic, "field 'filterAlphabetic'", RecyclerView.class);
    target.filterYear = Utils.findRequiredViewAsType(source, R.id.filter_year, "field 'filterYear'", RecyclerView.class);
    target.filterStatus = Utils.findRequiredViewAsType(source, R.id.filter_status, "field 'filterStatus'", RecyclerView.class);
    target.filterSort = Utils.findRequiredViewAsType(source, R.id.filter_sort, "field 'filterSort'", RecyclerView.class);
    target.filterBooks = Utils.findRequiredViewAsType(source, R.id.filter_books, "field 'filterBooks'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CategoryBookListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.filterAlphabetic = null;
    target.filterYear = null;
    target.filterStatus = null;
    target.filterSort = null;
    target.filterBooks = null;
    target.swipeRefreshLayout = null;
  }
}
