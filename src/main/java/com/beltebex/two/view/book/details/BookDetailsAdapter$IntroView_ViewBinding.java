/*
 * Connects the intro row's four views (the alternative-name container and its text, the intro text
 * and the tag flow layout) to a BookDetailsAdapter.IntroView holder, and clears them in unbind.
 * Lookups go by resource id and fail on a missing or mistyped view. unbind throws on a second
 * call, since the first one nulls target.
 */
package com.beltebex.two.view.book.details;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beltebex.two.R;
import com.beltebex.two.view.custom.TagFlowLayout;

public class BookDetailsAdapter$IntroView_ViewBinding implements Unbinder {
  private BookDetailsAdapter.IntroView target;

  @UiThread
  public BookDetailsAdapter$IntroView_ViewBinding(BookDetailsAdapter.IntroView target,
      View source) {
    this.target = target;

    target.alternative_root = Utils.findRequiredViewAsType(source, R.id.alternative_root, "field 'alternative_root'", LinearLayout.class);
    target.alternative = Utils.findRequiredViewAsType(source, R.id.alternative, "field 'alternative'", TextView.class);
    target.intro = Utils.findRequiredViewAsType(source, R.id.intro, "field 'intro'", TextView.class);
    target.tag_layout = Utils.findRequiredViewAsType(source, R.id.tag_layout, "field 'tag_layout'", TagFlowLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reading into a local and nulling target marks the binding cleared before the four fields are
    // released.
    BookDetailsAdapter.IntroView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.alternative_root = null;
    target.alternative = null;
    target.intro = null;
    target.tag_layout = null;
  }
}
