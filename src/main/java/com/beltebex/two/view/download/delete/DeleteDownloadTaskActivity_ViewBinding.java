/*
 * Binds the delete screen's toolbar, two bottom Buttons and chapter RecyclerView onto the
 * activity's fields and sends clicks on both buttons to its onClick method. The lookups run once
 * in the constructor and fail if any required id is missing from the layout. unbind reverses them
 * and may be called only once.
 */
package com.beltebex.two.view.download.delete;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.beltebex.two.R;

public class DeleteDownloadTaskActivity_ViewBinding implements Unbinder {
  private DeleteDownloadTaskActivity target;

  /**
   * Kept so unbind can detach the click listener after the activity's button field has been
   * nulled.
   */
  private View bottomLeftBtnView;

  private View bottomRightBtnView;

  @UiThread
  public DeleteDownloadTaskActivity_ViewBinding(DeleteDownloadTaskActivity target) {
    // The decor view is the search root, so ids are found anywhere in the activity's window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DeleteDownloadTaskActivity_ViewBinding(final DeleteDownloadTaskActivity target,
      View source) {
    this.target = target;

    View view;
    target.customToolbar = Utils.findRequiredViewAsType(source, R.id.custom_toolbar, "field 'customToolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.bottom_left_btn, "field 'bottomLeftBtn' and method 'onClick'");
    target.bottomLeftBtn = Utils.castView(view, R.id.bottom_left_btn, "field 'bottomLeftBtn'", Button.class);
    bottomLeftBtnView = view;
    // Debouncing ignores further clicks until the current one has been handled on the main thread,
    // so a quick double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bottom_right_btn, "field 'bottomRightBtn' and method 'onClick'");
    target.bottomRightBtn = Utils.castView(view, R.id.bottom_right_btn, "field 'bottomRightBtn'", Button.class);
    bottomRightBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.chapterListRecyclerView = Utils.findRequiredViewAsType(source, R.id.chapter_list_recycler_view, "field 'chapterListRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeleteDownloadTaskActivity target = this.target;
    // Nulling target first turns a second unbind into an exception rather than repeated cleanup.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.customToolbar = null;
    target.bottomLeftBtn = null;
    target.bottomRightBtn = null;
    target.chapterListRecyclerView = null;

    bottomLeftBtnView.setOnClickListener(null);
    bottomLeftBtnView = null;
    bottomRightBtnView.setOnClickListener(null);
    bottomRightBtnView = null;
  }
}
