/*
 * Binds the category_item TextView of an AdapterAlphabetic.FilterItem row when constructed, keeps
 * that holder as target, and clears the field again in unbind.
 */
package com.beltebex.two.view.category;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beltebex.two.R;

public class AdapterAlphabetic$FilterItem_ViewBinding implements Unbinder {
  private AdapterAlphabetic.FilterItem target;

  @UiThread
  public AdapterAlphabetic$FilterItem_ViewBinding(AdapterAlphabetic.FilterItem target, View source) {
    this.target = target;

    // Fails with an exception if the row has no view with this id or that view is not a TextView.
    target.category_item = Utils.findRequiredViewAsType(source, R.id.category_item, "field 'category_item'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AdapterAlphabetic.FilterItem target = this.target;
    // A null target means unbind already ran, so a second call throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.category_item = null;
  }
}
