/*
 * Binds NotifyActivity's nine @BindView fields to views found under a given root and clears them
 * again on unbind. The one-argument constructor uses the activity window's decor view as that
 * root.
 */
package com.beltebex.two.view.setting.notify;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beltebex.two.R;

public class NotifyActivity_ViewBinding implements Unbinder {
  private NotifyActivity target;

  @UiThread
  public NotifyActivity_ViewBinding(NotifyActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NotifyActivity_ViewBinding(NotifyActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent under source or the view is not of the
    // given class; the quoted field name goes into that error message.
    target.customToolbar = Utils.findRequiredViewAsType(source, R.id.custom_toolbar, "field 'customToolbar'", Toolbar.class);
    target.toggleTime = Utils.findRequiredViewAsType(source, R.id.toggle_time, "field 'toggleTime'", CheckBox.class);
    target.timeLayout = Utils.findRequiredViewAsType(source, R.id.time_layout, "field 'timeLayout'", LinearLayout.class);
    target.fromTime = Utils.findRequiredViewAsType(source, R.id.from_time, "field 'fromTime'", TextView.class);
    target.fromTimeLayout = Utils.findRequiredViewAsType(source, R.id.from_time_layout, "field 'fromTimeLayout'", RelativeLayout.class);
    target.toTime = Utils.findRequiredViewAsType(source, R.id.to_time, "field 'toTime'", TextView.class);
    target.toTimeLayout = Utils.findRequiredViewAsType(source, R.id.to_time_layout, "field 'toTimeLayout'", RelativeLayout.class);
    target.toggleVoice = Utils.findRequiredViewAsType(source, R.id.toggle_voice, "field 'toggleVoice'", CheckBox.class);
    target.toggleShock = Utils.findRequiredViewAsType(source, R.id.toggle_shock, "field 'toggleShock'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NotifyActivity target = this.target;
    // A second unbind throws, since the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls each field so the activity no longer holds the views after unbinding.
    target.customToolbar = null;
    target.toggleTime = null;
    target.timeLayout = null;
    target.fromTime = null;
    target.fromTimeLayout = null;
    target.toTime = null;
    target.toTimeLayout = null;
    target.toggleVoice = null;
    target.toggleShock = null;
  }
}
