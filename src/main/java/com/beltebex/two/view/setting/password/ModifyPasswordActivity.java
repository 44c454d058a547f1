/*
 * Lets the user type a new password twice and send it to the server as a replacement for the
 * current one. On creation it builds a ModifyPasswordTaskPresenter, which hands itself back
 * through setPresenter, so presenterInterface is set before any menu tap can use it. The save
 * action validates the fields, shows a blocking progress dialog and passes the stored old hash and
 * an MD5 hash of the new text to the presenter. The result is handled on the UI thread, where the
 * dialog is dismissed and, on success, the returned token and new hash replace the stored ones.
 */
package com.beltebex.two.view.setting.password;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.beltebex.two.R;
import com.beltebex.two.base.BaseActivity;
import com.beltebex.two.entity.setting.ModifyPasswordResponseEntity;
import com.beltebex.two.utils.CustomSharedPreferences;
import com.beltebex.two.utils.MD5Utils;
import com.beltebex.two.utils.ToastUtils;

public class ModifyPasswordActivity extends BaseActivity implements ModifyPasswordTaskContract.ViewInterface {
    @BindView(R.id.custom_toolbar)
    Toolbar customToolbar;
    @BindView(R.id.password)
    EditText password;
    @BindView(R.id.password_again)
    EditText passwordAgain;

    private ModifyPasswordTaskContract.PresenterInterface presenterInterface;

    protected ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_password);
        ButterKnife.bind(this);
        init();
    }

    private void init(){
        // The instance is not kept here; its constructor calls setPresenter, which stores it in
        // presenterInterface.
        new ModifyPasswordTaskPresenter(this);
        setSupportActionBar(customToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.modify_password_title);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.progress_dialog_message_waiting));
        // The dialog cannot be dismissed by the user, so it stays up until resultOfModifyPassword
        // closes it.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_modify_password, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                finish();
                break;
            case R.id.menu_save:
                hideKeyboard();
                // check stops at the first failing field and sets an error on it; in that case no
                // dialog is shown and no request is sent.
                if(check()){
                    progressDialog.show();
                    // The old password is whatever hash was last saved under "md_p". Only hashes
                    // are passed, never the typed text.
                    presenterInterface.modifyPassword(
                            CustomSharedPreferences.getInstance().getStringValue("md_p"),
                            MD5Utils.Md5Encryption(password.getText().toString())
                    );
                }
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void resultOfModifyPassword(final ModifyPasswordResponseEntity responseEntity, final String message, final boolean noNetwork) {
        if (this != null) {
            // The callback may arrive off the main thread, and the dialog, toasts and finish must
            // run on it.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog.dismiss();
                    // The no-network case wins over everything else and shows the listener's
                    // message as it is.
                    if (noNetwork) {
                        ToastUtils.getInstance().showShortMessage(message);
                    } else {
                        if (responseEntity != null) {
                            // Only the error_code "success" counts as success. Any other code
                            // shows the server's error_msg and keeps the screen open.
                            if ("success".equals(responseEntity.getError_code())) {
                                ToastUtils.getInstance().showShortMessage(responseEntity.getError_msg());
                                CustomSharedPreferences.getInstance().putStringValue("key_token", responseEntity.getToken());
                                // Storing the new hash makes it the old password sent by the next
                                // change.
                                CustomSharedPreferences.getInstance().putStringValue("md_p", MD5Utils.Md5Encryption(password.getText().toString()));

                                finish();
                            } else {
                                ToastUtils.getInstance().showShortMessage(responseEntity.getError_msg());
                            }
                        } else {
                            // A null entity without the no-network flag comes from the presenter's
                            // failure path.
                            ToastUtils.getInstance().showShortMessage(message);
                        }
                    }
                }
            });

        }
    }

    @Override
    public void setPresenter(ModifyPasswordTaskContract.PresenterInterface presenterInterface) {
        this.presenterInterface = presenterInterface;
    }

    /**
     * The checks run in this order: first field empty, second field empty, then mismatch. For
     * example, "abc" and "abd" pass the first two and fail the third, with the error shown on
     * passwordAgain.
     */
    private boolean check(){
        if(password.getText().toString().length() == 0){
            password.setError(getString(R.string.modify_password_error_1));
            return false;
        }

        if(passwordAgain.getText().toString().length() == 0){
            passwordAgain.setError(getString(R.string.modify_password_error_2));
            return false;
        }

        if(!passwordAgain.getText().toString().equals(password.getText().toString())){
            passwordAgain.setError(getString(R.string.modify_password_error_3));
            return false;
        }

        return true;
    }
}
