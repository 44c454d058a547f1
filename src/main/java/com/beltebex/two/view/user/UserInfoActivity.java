package com.beltebex.two.view.user;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.beltebex.two.R;
import com.beltebex.two.base.BaseActivity;
import com.beltebex.two.entity.common.LoginResponseEntity;
import com.beltebex.two.entity.login.EventBusRefreshMe;
import com.beltebex.two.utils.CustomImageUtils;
import com.beltebex.two.utils.CustomSharedPreferences;
import com.beltebex.two.utils.ToastUtils;
import com.beltebex.two.view.user.name.ModifyUserNameActivity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;

/**
 * 个人信息：the head picture (picked, scaled and uploaded) and the user name (edited on its own
 * screen). Changes reach the Me tab through EventBusRefreshMe.
 */
public class UserInfoActivity extends BaseActivity implements View.OnClickListener, UserInfoTaskContract.ViewInterface {

    private static final int RC_PICK_HEAD = 0;

    private SimpleDraweeView headImage;
    private TextView userName;
    private ProgressDialog progressDialog;
    private UserInfoTaskContract.PresenterInterface presenterInterface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        new UserInfoTaskPresenter(this);
        setSupportActionBar((Toolbar) findViewById(R.id.custom_toolbar));
        getSupportActionBar().setTitle(R.string.user_info_title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        headImage = (SimpleDraweeView) findViewById(R.id.head_image);
        userName = (TextView) findViewById(R.id.user_name);
        findViewById(R.id.head_layout).setOnClickListener(this);
        findViewById(R.id.name_layout).setOnClickListener(this);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.progress_dialog_message_waiting));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
    }

    // The name may come back changed from ModifyUserNameActivity.
    @Override
    protected void onResume() {
        super.onResume();
        drawUser();
    }

    private void drawUser() {
        headImage.setImageURI(CustomSharedPreferences.getInstance().getStringValue("key_user_head_pic") + "?t="
                + CustomSharedPreferences.getInstance().getStringValue("key_user_pic_time"));
        userName.setText(CustomSharedPreferences.getInstance().getStringValue("key_user_name"));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.head_layout:
                Intent intent = new Intent(this, ImagesSelectorActivity.class);
                intent.putExtra("selector_max_image_number", 1);
                intent.putExtra("selector_min_image_size", 50 * 1024);
                intent.putExtra("selector_show_camera", true);
                startActivityForResult(intent, RC_PICK_HEAD);
                break;
            case R.id.name_layout:
                startActivity(new Intent(this, ModifyUserNameActivity.class));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (RC_PICK_HEAD == requestCode && Activity.RESULT_OK == resultCode) {
            ArrayList<String> paths = data.getStringArrayListExtra("selector_results");
            if (null != paths && paths.size() > 0) {
                progressDialog.show();
                new UploadHead().execute(paths.get(0));
            }
        }
    }

    @Override
    public void resultOfUploadHead(final LoginResponseEntity responseEntity, final String message, boolean noNetwork) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog.dismiss();
                if (null == responseEntity) {
                    ToastUtils.getInstance().showShortMessage(message);
                } else if ("success".equals(responseEntity.getError_code())) {
                    CustomSharedPreferences.getInstance().putStringValue("key_user_head_pic", responseEntity.getInfo().getHead_pic());
                    CustomSharedPreferences.getInstance().putStringValue("key_user_pic_time", responseEntity.getInfo().getPic_time());
                    drawUser();
                    EventBus.getDefault().post(new EventBusRefreshMe());
                } else {
                    ToastUtils.getInstance().showShortMessage(responseEntity.getError_msg());
                }
            }
        });
    }

    @Override
    public void setPresenter(UserInfoTaskContract.PresenterInterface presenter) {
        presenterInterface = presenter;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Scales the picked picture off the main thread, then uploads it.
     */
    private class UploadHead extends AsyncTask<String, Void, File> {
        @Override
        protected File doInBackground(String... path) {
            return CustomImageUtils.getInstance().scale(path[0]);
        }

        @Override
        protected void onPostExecute(File file) {
            presenterInterface.uploadHead(file);
        }
    }
}
