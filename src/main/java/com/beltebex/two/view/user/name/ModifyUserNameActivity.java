package com.beltebex.two.view.user.name;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import com.beltebex.two.R;
import com.beltebex.two.base.BaseActivity;
import com.beltebex.two.entity.base.BaseHttpResponseEntity;
import com.beltebex.two.entity.login.EventBusRefreshMe;
import com.beltebex.two.utils.CustomSharedPreferences;
import com.beltebex.two.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 修改用户名. Opened with "no_back" after a login that still needs a user name (error code 041):
 * then the screen can only be left by saving a name.
 */
public class ModifyUserNameActivity extends BaseActivity implements ModifyUserNameTaskContract.ViewInterface {

    private EditText userName;
    private boolean noBack;
    private ProgressDialog progressDialog;
    private ModifyUserNameTaskContract.PresenterInterface presenterInterface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_user_name);
        new ModifyUserNameTaskPresenter(this);
        noBack = getIntent().getBooleanExtra("no_back", false);
        setSupportActionBar((Toolbar) findViewById(R.id.custom_toolbar));
        getSupportActionBar().setTitle(R.string.modify_user_name_title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(!noBack);
        userName = (EditText) findViewById(R.id.user_name);
        userName.setText(CustomSharedPreferences.getInstance().getStringValue("key_user_name"));

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.progress_dialog_message_waiting));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_modify_user_name, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.menu_save:
                hideKeyboard();
                if (check()) {
                    progressDialog.show();
                    presenterInterface.modifyUserName(userName.getText().toString().trim());
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (!noBack) {
            super.onBackPressed();
        }
    }

    // Name length bounds come from public/config (stored by the launcher).
    private boolean check() {
        String name = userName.getText().toString().trim();
        int min = CustomSharedPreferences.getInstance().getIntValue("user_name_length_min");
        int max = CustomSharedPreferences.getInstance().getIntValue("user_name_length_max");
        if (TextUtils.isEmpty(name)) {
            userName.setError(getString(R.string.register_username_null));
            return false;
        }
        if (max > 0 && (name.length() < min || name.length() > max)) {
            userName.setError(getString(R.string.modify_user_name_length, min, max));
            return false;
        }
        return true;
    }

    @Override
    public void resultOfModifyUserName(final BaseHttpResponseEntity responseEntity, final String message, boolean noNetwork) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog.dismiss();
                if (null == responseEntity) {
                    ToastUtils.getInstance().showShortMessage(message);
                } else if ("success".equals(responseEntity.getError_code())) {
                    CustomSharedPreferences.getInstance().putStringValue("key_user_name", userName.getText().toString().trim());
                    EventBus.getDefault().post(new EventBusRefreshMe());
                    finish();
                } else {
                    userName.setError(responseEntity.getError_msg());
                }
            }
        });
    }

    @Override
    public void setPresenter(ModifyUserNameTaskContract.PresenterInterface presenter) {
        presenterInterface = presenter;
    }
}
