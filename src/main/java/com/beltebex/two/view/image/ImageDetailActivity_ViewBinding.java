/*
 * Butter Knife binding that looks up the image pager and the index text view inside a source view
 * and writes them into the activity's fields, and unbind sets those fields back to null.
 */
package com.beltebex.two.view.image;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beltebex.two.R;
import com.beltebex.two.view.custom.CustomViewPager;

public class ImageDetailActivity_ViewBinding implements Unbinder {
  private ImageDetailActivity target;

  @UiThread
  public ImageDetailActivity_ViewBinding(ImageDetailActivity target) {
    // With no explicit source, the lookup runs from the activity's decor view, so it covers the
    // whole window's layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ImageDetailActivity_ViewBinding(ImageDetailActivity target, View source) {
    this.target = target;

    target.imageViewPager = Utils.findRequiredViewAsType(source, R.id.image_view_pager, "field 'imageViewPager'", CustomViewPager.class);
    target.index = Utils.findRequiredViewAsType(source, R.id.index, "field 'index'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ImageDetailActivity target = this.target;
    if (target == null) {
      // A second unbind fails here, because the first one already dropped the target.
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.imageViewPager = null;
    target.index = null;
  }
}
