/*
 * Binds BookshelfFragment's view fields to views in an inflated layout and routes their clicks
 * back to the fragment. The constructor looks up each id, casts the view to the field's type and
 * assigns it. The select_all, cancel and delete buttons send their clicks to target.onClick, and
 * the three gift views send theirs to target.surprise. The clickable views are also kept here, so
 * unbind can remove their listeners after it clears the fragment's fields. unbind works only once.
 */
package com.beltebex.two.view.tab1.bookshelf;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.beltebex.two.R;

public class BookshelfFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound. unbind sets it to null, which is how a second unbind is detected.
   */
  private BookshelfFragment target;

  /**
   * Kept only so unbind can detach this view's listener; the matching field on the target is
   * cleared separately.
   */
  private View selectAllView;
  private View cancelView;
  private View deleteView;
  private View giftRootView;
  private View giftSmallView;
  private View giftClickView;

  @UiThread
  public BookshelfFragment_ViewBinding(final BookshelfFragment target, View source) {
    this.target = target;

    // ButterKnife's findRequiredViewAsType throws if the id is missing from source or the view has
    // another type. The quoted field name goes into the error message.
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.bookshelfList = Utils.findRequiredViewAsType(source, R.id.bookshelf_list, "field 'bookshelfList'", RecyclerView.class);
    target.batch_root = Utils.findRequiredViewAsType(source, R.id.batch_root, "field 'batch_root'", LinearLayout.class);
    // The view is looked up once, so the same View both fills the field after the cast and
    // receives the click listener.
    View view = Utils.findRequiredView(source, R.id.select_all, "field 'select_all' and method 'onClick'");
    target.select_all = Utils.castView(view, R.id.select_all, "field 'select_all'", Button.class);
    selectAllView = view;
    // ButterKnife's debouncing listener ignores further clicks until a posted reset has run on the
    // main thread, so a quick double tap fires only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // select_all, cancel and delete all reach the same onClick, which has to tell them apart
        // by view id.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel, "field 'cancel' and method 'onClick'");
    target.cancel = Utils.castView(view, R.id.cancel, "field 'cancel'", Button.class);
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.delete, "field 'delete' and method 'onClick'");
    target.delete = Utils.castView(view, R.id.delete, "field 'delete'", Button.class);
    deleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.quick_search_root = Utils.findRequiredViewAsType(source, R.id.quick_search_root, "field 'quick_search_root'", RelativeLayout.class);
    target.quick_box = Utils.findRequiredViewAsType(source, R.id.quick_box, "field 'quick_box'", LinearLayout.class);
    // gift_root, gift_small and gift_click all call surprise with the clicked view.
    view = Utils.findRequiredView(source, R.id.gift_root, "field 'gift_root' and method 'surprise'");
    target.gift_root = Utils.castView(view, R.id.gift_root, "field 'gift_root'", RelativeLayout.class);
    giftRootView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.surprise(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.gift_small, "field 'gift_small' and method 'surprise'");
    target.gift_small = Utils.castView(view, R.id.gift_small, "field 'gift_small'", ImageView.class);
    giftSmallView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.surprise(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.gift_click, "field 'gift_click' and method 'surprise'");
    target.gift_click = Utils.castView(view, R.id.gift_click, "field 'gift_click'", ImageView.class);
    giftClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.surprise(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BookshelfFragment target = this.target;
    // A second call throws IllegalStateException instead of clearing everything again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeRefreshLayout = null;
    target.bookshelfList = null;
    target.batch_root = null;
    target.select_all = null;
    target.cancel = null;
    target.delete = null;
    target.quick_search_root = null;
    target.quick_box = null;
    target.gift_root = null;
    target.gift_small = null;
    target.gift_click = null;

    // Removing the listeners stops these views from holding the fragment through the anonymous
    // click listeners.
    selectAllView.setOnClickListener(null);
    selectAllView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
    deleteView.setOnClickListener(null);
    deleteView = null;
    giftRootView.setOnClickListener(null);
    giftRootView = null;
    giftSmallView.setOnClickListener(null);
    giftSmallView = null;
    giftClickView.setOnClickListener(null);
    giftClickView = null;
  }
}
