package com.beltebex.two.view.category;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beltebex.two.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class AdapterFilterBookList$ItemView_ViewBinding implements Unbinder {
  private AdapterFilterBookList.ItemView target;

  @UiThread
  public AdapterFilterBookList$ItemView_ViewBinding(AdapterFilterBookList.ItemView target,
      View source) {
    this.target = target;

    // Each lookup fails with an exception if the id is absent or the view is not of the requested
    // type; field names and ids differ, e.g. views is read from follow_num.
    target.rootView = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'rootView'", ConstraintLayout.class);
    target.cover = Utils.findRequiredViewAsType(source, R.id.book_cover, "field 'cover'", SimpleDraweeView.class);
    target.bookName = Utils.findRequiredViewAsType(source, R.id.book_name, "field 'bookName'", TextView.class);
    target.views = Utils.findRequiredViewAsType(source, R.id.follow_num, "field 'views'", TextView.class);
    target.authorAndGenres = Utils.findRequiredViewAsType(source, R.id.author_and_category, "field 'authorAndGenres'", TextView.class);
    target.latestChapterName = Utils.findRequiredViewAsType(source, R.id.last_chapter_title, "field 'latestChapterName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AdapterFilterBookList.ItemView target = this.target;
    // Clearing target before the fields makes any second unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootView = null;
    target.cover = null;
    target.bookName = null;
    target.views = null;
    target.authorAndGenres = null;
    target.latestChapterName = null;
  }
}
