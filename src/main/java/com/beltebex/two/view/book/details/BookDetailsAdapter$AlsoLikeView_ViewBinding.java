/*
 * Connects the eighteen views of the also-like row to the fields of a
 * BookDetailsAdapter.AlsoLikeView holder, then releases them again. The constructor looks up each
 * of the six slots' root layout, cover image and name label in the source view by resource id and
 * stores them in the holder. unbind clears the same fields. The constructor runs first, and unbind
 * may run only once: a second call finds target already null and throws.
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
import com.facebook.drawee.view.SimpleDraweeView;

public class BookDetailsAdapter$AlsoLikeView_ViewBinding implements Unbinder {
  /**
   * Holds the holder between binding and unbind, and is null afterwards; that null is how unbind
   * detects a repeat call.
   */
  private BookDetailsAdapter.AlsoLikeView target;

  /**
   * Each lookup throws if the id is absent from source or the view has another type, and the
   * quoted field name goes into the message. A layout missing any of the six slots therefore fails
   * here rather than at the first use of the field.
   */
  @UiThread
  public BookDetailsAdapter$AlsoLikeView_ViewBinding(BookDetailsAdapter.AlsoLikeView target,
      View source) {
    this.target = target;

    // Slots 1 to 6 all follow one pattern: a LinearLayout root that the adapter makes clickable, a
    // SimpleDraweeView cover and a TextView name.
    target.elite_book_1_root = Utils.findRequiredViewAsType(source, R.id.elite_book_1_root, "field 'elite_book_1_root'", LinearLayout.class);
    target.elite_book_cover_1 = Utils.findRequiredViewAsType(source, R.id.elite_book_cover_1, "field 'elite_book_cover_1'", SimpleDraweeView.class);
    target.elite_book_name_1 = Utils.findRequiredViewAsType(source, R.id.elite_book_name_1, "field 'elite_book_name_1'", TextView.class);
    target.elite_book_2_root = Utils.findRequiredViewAsType(source, R.id.elite_book_2_root, "field 'elite_book_2_root'", LinearLayout.class);
    target.elite_book_cover_2 = Utils.findRequiredViewAsType(source, R.id.elite_book_cover_2, "field 'elite_book_cover_2'", SimpleDraweeView.class);
    target.elite_book_name_2 = Utils.findRequiredViewAsType(source, R.id.elite_book_name_2, "field 'elite_book_name_2'", TextView.class);
    target.elite_book_3_root = Utils.findRequiredViewAsType(source, R.id.elite_book_3_root, "field 'elite_book_3_root'", LinearLayout.class);
    target.elite_book_cover_3 = Utils.findRequiredViewAsType(source, R.id.elite_book_cover_3, "field 'elite_book_cover_3'", SimpleDraweeView.class);
    target.elite_book_name_3 = Utils.findRequiredViewAsType(source, R.id.elite_book_name_3, "field 'elite_book_name_3'", TextView.class);
    target.elite_book_4_root = Utils.findRequiredViewAsType(source, R.id.elite_book_4_root, "field 'elite_book_4_root'", LinearLayout.class);
    target.elite_book_cover_4 = Utils.findRequiredViewAsType(source, R.id.elite_book_cover_4, "field 'elite_book_cover_4'", SimpleDraweeView.class);
    target.elite_book_name_4 = Utils.findRequiredViewAsType(source, R.id.elite_book_name_4, "field 'elite_book_name_4'", TextView.class);
    target.elite_book_5_root = Utils.findRequiredViewAsType(source, R.id.elite_book_5_root, "field 'elite_book_5_root'", LinearLayout.class);
    target.elite_book_cover_5 = Utils.findRequiredViewAsType(source, R.id.elite_book_cover_5, "field 'elite_book_cover_5'", SimpleDraweeView.class);
    target.elite_book_name_5 = Utils.findRequiredViewAsType(source, R.id.elite_book_name_5, "field 'elite_book_name_5'", TextView.class);
    target.elite_book_6_root = Utils.findRequiredViewAsType(source, R.id.elite_book_6_root, "field 'elite_book_6_root'", LinearLayout.class);
    target.elite_book_cover_6 = Utils.findRequiredViewAsType(source, R.id.elite_book_cover_6, "field 'elite_book_cover_6'", SimpleDraweeView.class);
    target.elite_book_name_6 = Utils.findRequiredViewAsType(source, R.id.elite_book_name_6, "field 'elite_book_name_6'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copying to a local lets the field be cleared before the holder's views are nulled, so the
    // check below sees null on any later call.
    BookDetailsAdapter.AlsoLikeView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field drops the holder's references to the inflated views.
    target.elite_book_1_root = null;
    target.elite_book_cover_1 = null;
    target.elite_book_name_1 = null;
    target.elite_book_2_root = null;
    target.elite_book_cover_2 = null;
    target.elite_book_name_2 = null;
    target.elite_book_3_root = null;
    target.elite_book_cover_3 = null;
    target.elite_book_name_3 = null;
    target.elite_book_4_root = null;
    target.elite_book_cover_4 = null;
    target.elite_book_name_4 = null;
    target.elite_book_5_root = null;
    target.elite_book_cover_5 = null;
    target.elite_book_name_5 = null;
    target.elite_book_6_root = null;
    target.elite_book_cover_6 = null;
    target.elite_book_name_6 = null;
  }
}
