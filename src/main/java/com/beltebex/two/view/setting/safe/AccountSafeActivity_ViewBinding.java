/*
 * Connects AccountSafeActivity's toolbar and modify-password row to their views and sends taps on
 * the row to the activity's onClick. The one-argument constructor uses the window's decor view as
 * the root for the lookups. The row view is kept so that unbind can detach its listener. unbind
 * clears both bound fields and may run only once.
 */
package com.beltebex.two.view.setting.safe;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.beltebex.two.R;

public class AccountSafeActivity_ViewBinding implements Unbinder {
    private AccountSafeActivity target;

    /**
     * Kept only so that unbind can remove the click listener set on this view.
     */
    private View view2131689646;

    @UiThread
    public AccountSafeActivity_ViewBinding(AccountSafeActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AccountSafeActivity_ViewBinding(final AccountSafeActivity target, View source) {
        this.target = target;

        View view;
        target.customToolbar = Utils.findRequiredViewAsType(source, R.id.custom_toolbar, "field 'customToolbar'", Toolbar.class);
        view = Utils.findRequiredView(source, R.id.modify_password, "field 'modifyPassword' and method 'onClick'");
        target.modifyPassword = Utils.castView(view, R.id.modify_password, "field 'modifyPassword'", RelativeLayout.class);
        view2131689646 = view;
        // ButterKnife's debouncing listener collapses rapid repeated taps into a single doClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        AccountSafeActivity target = this.target;
        // A second call finds target already null and throws, so bindings are released exactly
        // once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.customToolbar = null;
        target.modifyPassword = null;

        view2131689646.setOnClickListener(null);
        view2131689646 = null;
    }
}
