package com.beltebex.two.view.setting;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.beltebex.two.R;
import com.beltebex.two.base.BaseActivity;
import com.beltebex.two.constants.Constants;
import com.beltebex.two.entity.base.BaseHttpResponseEntity;
import com.beltebex.two.entity.setting.EventBusClearBookshelf;
import com.beltebex.two.entity.setting.EventBusSignOut;
import com.beltebex.two.utils.CustomSharedPreferences;
import com.beltebex.two.view.setting.notify.NotifyActivity;
import com.beltebex.two.view.setting.safe.AccountSafeActivity;

import com.facebook.login.LoginManager;

import org.greenrobot.eventbus.EventBus;

/**
 * 设置：the 18+ content switch, notification settings, account security and signing out.
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener, SettingTaskContract.ViewInterface {

    // 登录时保存的用户信息
    private static final String[] USER_KEYS = {"key_token", "key_user_id", "key_user_name", "key_user_head_pic",
            "key_user_pic_time", "key_user_type", "md_p"};

    private SettingTaskContract.PresenterInterface presenterInterface;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        new SettingTaskPresenter(this);
        setSupportActionBar((Toolbar) findViewById(R.id.custom_toolbar));
        getSupportActionBar().setTitle(R.string.setting_title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.progress_dialog_message_waiting));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);

        CheckBox toggle18 = (CheckBox) findViewById(R.id.toggle_18);
        toggle18.setChecked("1".equals(CustomSharedPreferences.getInstance().getStringValue(Constants.KEY_OF_18)));
        toggle18.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                CustomSharedPreferences.getInstance().putStringValue(Constants.KEY_OF_18, isChecked ? "1" : "0");
            }
        });
        findViewById(R.id.notify_layout).setOnClickListener(this);
        findViewById(R.id.account_safe_layout).setOnClickListener(this);
        findViewById(R.id.sign_out).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.notify_layout:
                startActivity(new Intent(this, NotifyActivity.class));
                break;
            case R.id.account_safe_layout:
                startActivity(new Intent(this, AccountSafeActivity.class));
                break;
            case R.id.sign_out:
                String fcmToken = CustomSharedPreferences.getInstance().getStringValue("key_of_firebase_token");
                if (TextUtils.isEmpty(fcmToken)) {
                    signOut();
                } else {
                    // 先注销推送通道（需要登录信息），再清除用户
                    progressDialog.show();
                    presenterInterface.destroyFCMToken(fcmToken);
                }
                break;
        }
    }

    @Override
    public void resultOfDestroyFCMToken(BaseHttpResponseEntity responseEntity, String message, boolean noNetwork) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog.dismiss();
                // The token left this account, so the next login creates it again.
                CustomSharedPreferences.getInstance().putIntValue("key_of_firebase_token_status", 1);
                signOut();
            }
        });
    }

    private void signOut() {
        for (String key : USER_KEYS) {
            CustomSharedPreferences.getInstance().putStringValue(key, null);
        }
        LoginManager.getInstance().logOut();
        EventBus.getDefault().post(new EventBusSignOut());
        EventBus.getDefault().post(new EventBusClearBookshelf());
        finish();
    }

    @Override
    public void setPresenter(SettingTaskContract.PresenterInterface presenter) {
        presenterInterface = presenter;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
