/*
 * Binds the genre TextView of a genre item holder to its view and releases it again. The
 * constructor looks the view up by id and fails if it is missing, and unbind sets it back to null.
 */
package com.beltebex.two.view.tab2.directory;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beltebex.two.R;

public class AdapterGenreItem$GenreItem_ViewBinding implements Unbinder {
  private AdapterGenreItem.GenreItem target;

  @UiThread
  public AdapterGenreItem$GenreItem_ViewBinding(AdapterGenreItem.GenreItem target, View source) {
    this.target = target;

    target.genre = Utils.findRequiredViewAsType(source, R.id.genre, "field 'genre'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AdapterGenreItem.GenreItem target = this.target;
    // unbind may run only once, because the first call nulls target and a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.genre = null;
  }
}
