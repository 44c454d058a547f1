/*
 * Looks up the feed_pic drawee view and the delete_pic image by id in the holder's item view and
 * assigns them to the holder's fields; unbind nulls both fields.
 */
package com.beltebex.two.view.feedback;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beltebex.two.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class FeedbackPicAdapter$PicView_ViewBinding implements Unbinder {
  private FeedbackPicAdapter.PicView target;

  @UiThread
  public FeedbackPicAdapter$PicView_ViewBinding(FeedbackPicAdapter.PicView target, View source) {
    this.target = target;

    target.feed_pic = Utils.findRequiredViewAsType(source, R.id.feed_pic, "field 'feed_pic'", SimpleDraweeView.class);
    target.delete_pic = Utils.findRequiredViewAsType(source, R.id.delete_pic, "field 'delete_pic'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedbackPicAdapter.PicView target = this.target;
    // target is nulled on the first unbind, so calling unbind a second time throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.feed_pic = null;
    target.delete_pic = null;
  }
}
