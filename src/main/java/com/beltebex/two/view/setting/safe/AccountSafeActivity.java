/*
 * Sets up the account safety screen: a toolbar titled from resources whose up arrow closes the
 * activity, and a password-change row that starts ModifyPasswordActivity when tapped. The row is
 * shown only when the stored key_user_type is exactly "email"; any other or missing value hides
 * it.
 */
package com.beltebex.two.view.setting.safe;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.beltebex.two.R;
import com.beltebex.two.base.BaseActivity;
import com.beltebex.two.utils.CustomSharedPreferences;
import com.beltebex.two.view.setting.password.ModifyPasswordActivity;

/**
 * 账号安全：opens the password change.
 */
public class AccountSafeActivity extends BaseActivity {

    @BindView(R.id.custom_toolbar)
    Toolbar customToolbar;
    @BindView(R.id.modify_password)
    RelativeLayout modifyPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_safe);
        // Binds after setContentView, since the bound views must already be in the layout.
        ButterKnife.bind(this);
        setSupportActionBar(customToolbar);
        // getSupportActionBar returns the toolbar set on the line above, so this call depends on
        // that order.
        getSupportActionBar().setTitle(R.string.account_safe_title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Facebook and Google accounts have no password
        modifyPassword.setVisibility("email".equals(CustomSharedPreferences.getInstance().getStringValue("key_user_type"))
                ? View.VISIBLE : View.GONE);
    }

    @OnClick(R.id.modify_password)
    public void onClick() {
        startActivity(new Intent(this, ModifyPasswordActivity.class));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
