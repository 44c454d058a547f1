/*
 * Binds the category_item TextView of an AdapterStatus.FilterItem row when constructed and clears
 * it in unbind, holding the holder as target until then.
 */
package com.beltebex.two.view.category;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beltebex.two.R;

public class AdapterStatus$FilterItem_ViewBinding implements Unbinder {
  private AdapterStatus.FilterItem target;

  @UiThread
  public AdapterStatus$FilterItem_ViewBinding(AdapterStatus.FilterItem target, View source) {
    this.target = target;

    // Fails with an exception if the row lacks this id or the view found is not a TextView.
    target.category_item = Utils.findRequiredViewAsType(source, R.id.category_item, "field 'category_item'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AdapterStatus.FilterItem target = this.target;
    // Once target is null the bindings are gone, so calling unbind again throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.category_item = null;
  }
}
