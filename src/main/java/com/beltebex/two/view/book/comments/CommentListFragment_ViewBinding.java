/*
 * Binds the fragment's commentList to the RecyclerView with id comment_list in the inflated view,
 * failing if that view is missing, and unbind sets it back to null. Because target is cleared on
 * the first unbind, a second unbind throws IllegalStateException.
 */
package com.beltebex.two.view.book.comments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beltebex.two.R;

public class CommentListFragment_ViewBinding implements Unbinder {
  private CommentListFragment target;

  @UiThread
  public CommentListFragment_ViewBinding(CommentListFragment target, View source) {
    this.target = target;

    target.commentList = Utils.findRequiredViewAsType(source, R.id.comment_list, "field 'commentList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommentListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.commentList = null;
  }
}
