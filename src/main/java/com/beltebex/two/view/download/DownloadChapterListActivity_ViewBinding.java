/*
 * Binds the download chapter list screen's toolbar, two bottom buttons, chapter RecyclerView and
 * auto_choice view onto the activity's fields, and routes clicks on both bottom buttons to its
 * single onClick method. The constructor does every lookup at once and fails when a required id is
 * absent from the layout. unbind nulls those fields and detaches the listeners, and it may run
 * only once.
 */
package com.beltebex.two.view.download;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.beltebex.two.R;

public class DownloadChapterListActivity_ViewBinding implements Unbinder {
  private DownloadChapterListActivity target;

  /**
   * The button views are kept here as well as on the activity, so unbind can still detach their
   * listeners after the activity's fields are nulled.
   */
  private View bottomLeftBtnView;

  private View bottomRightBtnView;

  @UiThread
  public DownloadChapterListActivity_ViewBinding(DownloadChapterListActivity target) {
    // Uses the window's decor view as the root, so every id is searched in the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DownloadChapterListActivity_ViewBinding(final DownloadChapterListActivity target,
      View source) {
    this.target = target;

    View view;
    target.customToolbar = Utils.findRequiredViewAsType(source, R.id.custom_toolbar, "field 'customToolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.bottom_left_btn, "field 'bottomLeftBtn' and method 'onClick'");
    target.bottomLeftBtn = Utils.castView(view, R.id.bottom_left_btn, "field 'bottomLeftBtn'", TextView.class);
    bottomLeftBtnView = view;
    // The debouncing listener drops further clicks until the current one has been handled on the
    // main thread, so one quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bottom_right_btn, "field 'bottomRightBtn' and method 'onClick'");
    target.bottomRightBtn = Utils.castView(view, R.id.bottom_right_btn, "field 'bottomRightBtn'", TextView.class);
    bottomRightBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.chapterList = Utils.findRequiredViewAsType(source, R.id.chapter_list, "field 'chapterList'", RecyclerView.class);
    target.auto_choice = Utils.findRequiredViewAsType(source, R.id.auto_choice, "field 'auto_choice'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DownloadChapterListActivity target = this.target;
    // Clearing target first makes a second unbind fail here instead of touching the views again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.customToolbar = null;
    target.bottomLeftBtn = null;
    target.bottomRightBtn = null;
    target.chapterList = null;
    target.auto_choice = null;

    bottomLeftBtnView.setOnClickListener(null);
    bottomLeftBtnView = null;
    bottomRightBtnView.setOnClickListener(null);
    bottomRightBtnView = null;
  }
}
