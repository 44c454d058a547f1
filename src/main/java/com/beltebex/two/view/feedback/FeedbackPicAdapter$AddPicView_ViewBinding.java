/*
 * Looks up the add_pic image by its id in the holder's item view, assigns it to the holder's
 * field, and nulls that field again on unbind.
 */
package com.beltebex.two.view.feedback;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beltebex.two.R;

public class FeedbackPicAdapter$AddPicView_ViewBinding implements Unbinder {
  private FeedbackPicAdapter.AddPicView target;

  @UiThread
  public FeedbackPicAdapter$AddPicView_ViewBinding(FeedbackPicAdapter.AddPicView target,
      View source) {
    this.target = target;

    target.add_pic = Utils.findRequiredViewAsType(source, R.id.add_pic, "field 'add_pic'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedbackPicAdapter.AddPicView target = this.target;
    // target is nulled on the first unbind, so a second call throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.add_pic = null;
  }
}
