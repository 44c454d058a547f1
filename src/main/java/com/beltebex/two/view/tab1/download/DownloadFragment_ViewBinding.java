/*
 * Binds a DownloadFragment's downloadList to the RecyclerView with id download_list in the given
 * view, and unbind clears that reference again. The constructor must run first, and unbind works
 * only once; a second call throws IllegalStateException because target is already null.
 */
package com.beltebex.two.view.tab1.download;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beltebex.two.R;

public class DownloadFragment_ViewBinding implements Unbinder {
  private DownloadFragment target;

  @UiThread
  public DownloadFragment_ViewBinding(DownloadFragment target, View source) {
    this.target = target;

    target.downloadList = Utils.findRequiredViewAsType(source, R.id.download_list, "field 'downloadList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DownloadFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.downloadList = null;
  }
}
