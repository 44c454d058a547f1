/*
 * Password-reset screen that takes an email, submits it through its presenter and reports the
 * outcome. onCreate binds the views with ButterKnife, then init creates the presenter, which
 * stores itself here through setPresenter, and sets up the toolbar and a blocking progress dialog.
 * Submit rejects an empty field. Otherwise it hides the keyboard, shows the dialog and calls
 * findPassword. findPasswordResult dismisses the dialog on the UI thread, shows a toast and closes
 * the screen only on a success code.
 */
package com.beltebex.two.view.login.forget;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.beltebex.two.R;
import com.beltebex.two.base.BaseActivity;
import com.beltebex.two.entity.base.BaseHttpResponseEntity;
import com.beltebex.two.utils.ToastUtils;

public class ForgetPasswordActivity extends BaseActivity implements ForgetPasswordActivityTaskContract.ViewInterface{

    /**
     * Null until the presenter constructor in init calls setPresenter, so onClick depends on init
     * having run in onCreate.
     */
    private ForgetPasswordActivityTaskContract.PresenterInterface presenterInterface;
    @BindView(R.id.custom_toolbar)
    Toolbar customToolbar;
    @BindView(R.id.email)
    EditText email;
    @BindView(R.id.submit)
    Button submit;

    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        // Binding must come before init, which uses customToolbar.
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        // The presenter is not stored in a field here; it stays reachable because its constructor
        // hands itself to setPresenter.
        new ForgetPasswordActivityTaskPresenter(this);
        setSupportActionBar(customToolbar);
        getSupportActionBar().setTitle(R.string.forget_title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.progress_dialog_message_waiting));
        progressDialog.setCanceledOnTouchOutside(false);
        // With both cancel options off, neither back nor an outside tap closes the dialog; only
        // findPasswordResult dismisses it.
        progressDialog.setCancelable(false);
    }

    @OnClick(R.id.submit)
    public void onClick() {
        // Only an empty field is rejected; a value of spaces passes and is sent as typed.
        if (TextUtils.isEmpty(email.getText().toString())) {
            email.setError(getString(R.string.forget_null));
        }else {
            hideKeyboard();
            progressDialog.show();
            presenterInterface.findPassword(email.getText().toString());
        }
    }

    @Override
    public void findPasswordResult(final BaseHttpResponseEntity baseHttpResponseEntity,
                                   final String error_message, final boolean noNetwork) {
        if(this != null){
            // Dialog and toast calls are posted to the UI thread whichever thread the presenter
            // reports from.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog.dismiss();
                    if(noNetwork){
                        ToastUtils.getInstance().showShortMessage(error_message);
                    }else {
                        if(baseHttpResponseEntity != null){
                            // Only the exact code "success" closes the screen; any other code,
                            // including null, shows the server's error_msg and keeps the form open
                            // for another try.
                            if("success".equals(baseHttpResponseEntity.getError_code())){
                                ToastUtils.getInstance().showShortMessage(R.string.forget_success);
                                finish();
                            }else {
                                ToastUtils.getInstance().showShortMessage(baseHttpResponseEntity.getError_msg());
                            }
                        }else {
                            // Reached on a request failure, or when the body parsed to null.
                            ToastUtils.getInstance().showShortMessage(error_message);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void setPresenter(ForgetPasswordActivityTaskContract.PresenterInterface presenterInterface) {
        this.presenterInterface = presenterInterface;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            // The home arrow enabled in init closes this screen.
            case android.R.id.home:{
                finish();
                break;
            }
        }
        return super.onOptionsItemSelected(item);
    }
}
