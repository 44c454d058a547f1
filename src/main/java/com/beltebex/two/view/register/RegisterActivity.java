/*
 * Runs a registration form with email, username and password, checking the fields locally and then
 * asking the presenter to run a chain of server calls. The register tap leads through checkEmail,
 * then checkUsername, then doRegister (with the location if permission was granted), and then an
 * optional FCM token upload; each step is started only from the success branch of the previous
 * result callback. A single non-cancelable progress dialog spans the whole chain, and every
 * failure branch dismisses it. On success the session fields are saved to CustomSharedPreferences
 * and jump() posts a success event and closes the screen.
 */
package com.beltebex.two.view.register;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.beltebex.two.R;
import com.beltebex.two.base.BaseActivity;
import com.beltebex.two.entity.base.BaseHttpResponseEntity;
import com.beltebex.two.entity.common.LoginResponseEntity;
import com.beltebex.two.entity.location.LocationEntity;
import com.beltebex.two.entity.register.EventBusRegisterSuccess;
import com.beltebex.two.utils.CustomSharedPreferences;
import com.beltebex.two.utils.LocationUtils;
import com.beltebex.two.utils.MD5Utils;
import com.beltebex.two.utils.SystemPermissionsUtils;
import com.beltebex.two.utils.ToastUtils;
import com.beltebex.two.view.policy.PrivacyPolicyActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

public class RegisterActivity extends BaseActivity implements RegisterActivityTaskContract.ViewInterface {

    /**
     * Assigned through setPresenter when the presenter's constructor runs in onCreate; it stays
     * null until then, so no click or callback may use it earlier.
     */
    RegisterActivityTaskContract.PresenterInterface presenterInterface;

    @BindView(R.id.back_button)
    ImageView backButton;

    @BindView(R.id.email)
    EditText email;

    @BindView(R.id.username)
    EditText username;

    @BindView(R.id.password)
    EditText password;

    @BindView(R.id.privacy_policy)
    TextView privacy_policy;

    @BindView(R.id.register_button)
    Button registerButton;

    @BindView(R.id.had_account)
    TextView hadAccount;

    @BindView(R.id.show_pwd)
    ImageView show_pwd;

    private ProgressDialog progressDialog;

    /**
     * Flipped on each show_pwd tap to choose which transformation the password field gets next; it
     * starts false, so the first tap applies PasswordTransformationMethod.
     */
    private boolean showPwd = false;
    /**
     * Read once the username check succeeds, to decide whether to ask for a location before
     * registering; false means the request is sent with null coordinates.
     */
    private boolean hasLocationPermissions;

    /**
     * Checked and requested together, so a grant decision covers both the coarse and the fine
     * location permission.
     */
    protected String[] locationPermissions = {Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION};

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // Binding must follow setContentView because ButterKnife finds the annotated views in the
        // inflated layout; the presenter is then created and wires itself in through setPresenter.
        ButterKnife.bind(this);

        // The presenter registers itself with this view
        new RegisterActivityTaskPresenter(this);

        init();
    }

    private void init() {
        // The dialog cannot be closed by touch or back, so it stays up until one of the result
        // callbacks dismisses it; that stops a second register tap while a request is in flight.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.progress_dialog_message_waiting));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);

        // Runtime permission checks only apply from API 23 (M); on older versions location
        // permissions are granted at install, so the flag is set true directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] unauthorizedLocation = SystemPermissionsUtils.getInstance().checkPermission(this, locationPermissions);
            // A null result from checkPermission is treated as "nothing left to grant".
            if (unauthorizedLocation == null) {
                hasLocationPermissions = true;
            } else {
                // Request code 1 is the value onRequestPermissionsResult matches to update
                // hasLocationPermissions; the flag stays false until that answer arrives.
                SystemPermissionsUtils.getInstance().requestPermissions(this, unauthorizedLocation, 1);
            }
        } else {
            hasLocationPermissions = true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 1) {
            // verifyPermissions decides from the grant results array, so a denial of either
            // location permission leaves registration running without coordinates.
            hasLocationPermissions = SystemPermissionsUtils.getInstance().verifyPermissions(grantResults);
        }
    }

    @OnClick({R.id.show_pwd, R.id.back_button, R.id.register_button, R.id.had_account, R.id.privacy_policy})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.show_pwd:
                // Each tap swaps between HideReturnsTransformationMethod (plain text) and
                // PasswordTransformationMethod (masked) and flips showPwd to match.
                if (showPwd) {
                    showPwd = false;
                    password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    password.getInputType();
                } else {
                    showPwd = true;
                    password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }

                password.postInvalidate();
                Editable eText = password.getText();
                // Moves the cursor to the end of the text, so the user can keep typing after the
                // masking mode changes.
                Selection.setSelection(eText, eText.toString().length());
                break;
            case R.id.back_button:
                finish();
                break;
            case R.id.register_button:
                hideKeyboard();

                // The dialog is shown and the chain started only when every local check passes; if
                // a check fails, the error on the field is the only feedback.
                if (localCheck()) {
                    progressDialog.show();
                    presenterInterface.checkEmail(email.getText().toString());
                }
                break;
            case R.id.had_account:
                finish();

                break;
            case R.id.privacy_policy:
                Intent intent = new Intent(this, PrivacyPolicyActivity.class);
                startActivity(intent);
                break;
        }

    }

    @Override
    public void setPresenter(RegisterActivityTaskContract.PresenterInterface presenter) {
        presenterInterface = presenter;
    }

    /**
     * Checks the fields in order and stops at the first problem, so only one field shows an error
     * at a time; it returns true only when all three are filled and the email matches the pattern.
     */
    private boolean localCheck() {
        // Clears errors left from the previous attempt, so a field that is now valid does not keep
        // its old message.
        email.setError(null);
        username.setError(null);
        password.setError(null);

        boolean isCorrect = true;

        // The else-if chain checks email, then username, then password; an empty email hides any
        // problem with the other two until it is filled.
        if (TextUtils.isEmpty(email.getText().toString())) {
            isCorrect = false;
            email.setError(getString(R.string.register_email_null));
        } else if (TextUtils.isEmpty(username.getText().toString())) {
            isCorrect = false;
            username.setError(getString(R.string.register_username_null));
        } else if (TextUtils.isEmpty(password.getText().toString())) {
            isCorrect = false;
            password.setError(getString(R.string.register_password_null));
        } else {
            try {
                String regEx = "^[a-z0-9A-Z]([-|_|\\.]?[a-z0-9A-Z])+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
                Pattern p = Pattern.compile(regEx);

                Matcher m = p.matcher(email.getText().toString());
                isCorrect = m.matches();
                if (!isCorrect) {
                    email.requestFocus();
                    email.setError(getString(R.string.register_error_email_format));
                }
            } catch (Exception e) {
                isCorrect = false;
                email.requestFocus();
                email.setError(getString(R.string.register_error_email_format));
            }
        }

        return isCorrect;
    }

    @Override
    public void resultOfCheckEmail(final BaseHttpResponseEntity baseHttpResponseEntity, final String message, final boolean noNetwork) {
        // Presenter callbacks come from HTTP listeners; posting to the UI thread lets them touch
        // views and the dialog, which may only be changed there.
        if (this != null) {
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (baseHttpResponseEntity != null) {
                        // On success the dialog stays open and the chain moves on to the username
                        // check; a server error is shown on the email field with the server's
                        // message.
                        if ("success".equals(baseHttpResponseEntity.getError_code())) {
                            presenterInterface.checkUsername(username.getText().toString());
                        } else {
                            progressDialog.dismiss();
                            email.setError(baseHttpResponseEntity.getError_msg());
                        }
                    } else {
                        // With no parsed entity, the message the presenter passed (from onFailure
                        // or noNetwork) is shown as a toast.
                        if (noNetwork) {
                            progressDialog.dismiss();
                            ToastUtils.getInstance().showShortMessage(message);
                        } else {
                            progressDialog.dismiss();
                            ToastUtils.getInstance().showShortMessage(message);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void resultOfCheckUsername(final BaseHttpResponseEntity baseHttpResponseEntity, final String message, final boolean noNetwork) {
        if (this != null) {
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (baseHttpResponseEntity != null) {
                        if ("success".equals(baseHttpResponseEntity.getError_code())) {
                            // With permission, doRegister waits for the location listener; without
                            // it, the request goes out at once with null latitude and longitude.
                            if (hasLocationPermissions) {
                                LocationUtils.newInstance().getCurrentLocation();
                                LocationUtils.newInstance().setOnGetLocationResultListener(new LocationUtils.onGetLocationResultListener() {
                                    @Override
                                    public void locationResult(LocationEntity locationEntity, int errorCode, String errorInfo) {
                                        // A null location still leads to registration, just
                                        // without coordinates.
                                        if (locationEntity == null) {
                                            // The password is hashed with MD5Utils and the same
                                            // hash is sent for both the password and its
                                            // confirmation, since the form has one password field.
                                            presenterInterface.doRegister(email.getText().toString(), username.getText().toString(), MD5Utils.Md5Encryption(password.getText().toString()), MD5Utils.Md5Encryption(password.getText().toString()), null, null);
                                        } else {
                                            presenterInterface.doRegister(email.getText().toString(), username.getText().toString(), MD5Utils.Md5Encryption(password.getText().toString()), MD5Utils.Md5Encryption(password.getText().toString()), locationEntity.getLatitude(), locationEntity.getLongitude());
                                        }
                                    }

                                    @Override
                                    public void stopLocationResult() {
                                    }
                                });

                            } else {
                                presenterInterface.doRegister(email.getText().toString(), username.getText().toString(), MD5Utils.Md5Encryption(password.getText().toString()), MD5Utils.Md5Encryption(password.getText().toString()), null, null);
                            }
                        } else {
                            // A username refused by the server shows the server's message on the
                            // username field and ends the chain.
                            progressDialog.dismiss();
                            username.setError(baseHttpResponseEntity.getError_msg());
                        }
                    } else {
                        if (noNetwork) {
                            progressDialog.dismiss();
                            ToastUtils.getInstance().showShortMessage(message);
                        } else {
                            progressDialog.dismiss();
                            ToastUtils.getInstance().showShortMessage(message);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void resultOfRegister(final LoginResponseEntity loginResponseEntity, final String message, final boolean noNetwork) {
        if (this != null) {
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (loginResponseEntity != null) {
                        if ("success".equals(loginResponseEntity.getError_code())) {
                            // All session fields come from getInfo(), which the success branch
                            // assumes is present.
                            CustomSharedPreferences.getInstance().putStringValue("key_token", loginResponseEntity.getInfo().getToken());
                            CustomSharedPreferences.getInstance().putStringValue("key_user_id", loginResponseEntity.getInfo().getUser_id());
                            CustomSharedPreferences.getInstance().putStringValue("key_user_name", loginResponseEntity.getInfo().getUser_name());
                            CustomSharedPreferences.getInstance().putStringValue("key_user_head_pic", loginResponseEntity.getInfo().getHead_pic());
                            CustomSharedPreferences.getInstance().putStringValue("key_user_pic_time", loginResponseEntity.getInfo().getPic_time());
                            CustomSharedPreferences.getInstance().putStringValue("key_user_type", loginResponseEntity.getInfo().getType());
                            // The hash of the typed password is stored as well, computed again
                            // from the field's current text.
                            CustomSharedPreferences.getInstance().putStringValue("md_p", MD5Utils.Md5Encryption(password.getText().toString()));

                            // Reads back the token just saved; if it is empty the FCM step is
                            // skipped and the screen closes at once.
                            if (TextUtils.isEmpty(CustomSharedPreferences.getInstance().getStringValue("key_token"))) {
                                progressDialog.dismiss();

                                jump();
                            } else {
                                // Firebase token status: 3 = already sent, 1 = needs create, 2 = needs refresh
                                if (3 == CustomSharedPreferences.getInstance().getIntValue("key_of_firebase_token_status")) {
                                    progressDialog.dismiss();

                                    jump();
                                } else if (1 == CustomSharedPreferences.getInstance().getIntValue("key_of_firebase_token_status")) {
                                    // In the create and refresh cases the dialog stays open;
                                    // dismissing it and closing the screen happen in the matching
                                    // FCM result callback.
                                    presenterInterface.FCMCreateToken(CustomSharedPreferences.getInstance().getStringValue("key_of_firebase_token"));
                                } else if (2 == CustomSharedPreferences.getInstance().getIntValue("key_of_firebase_token_status")) {
                                    presenterInterface.FCMRefreshToken(CustomSharedPreferences.getInstance().getStringValue("key_of_firebase_old_token"), CustomSharedPreferences.getInstance().getStringValue("key_of_firebase_token"));
                                } else {
                                    progressDialog.dismiss();

                                    jump();
                                }
                            }

                        } else {
                            // A refused registration shows the server's error_msg as a toast, and
                            // the user stays on the form.
                            progressDialog.dismiss();
                            ToastUtils.getInstance().showShortMessage(loginResponseEntity.getError_msg());
                        }
                    } else {
                        if (noNetwork) {
                            progressDialog.dismiss();
                            ToastUtils.getInstance().showShortMessage(message);
                        } else {
                            progressDialog.dismiss();
                            ToastUtils.getInstance().showShortMessage(message);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void resultOfFCMCreateToken(final BaseHttpResponseEntity baseHttpResponseEntity, String error_message, final boolean noNetwork) {
        if (this != null) {
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The screen closes whatever the upload result was; a failed or offline upload
                    // only leaves the stored token status unchanged.
                    progressDialog.dismiss();

                    // Status 3 is written only when the server replied with success, so the next
                    // reader of the key sees the token as sent only after a confirmed upload.
                    if (!noNetwork && baseHttpResponseEntity != null && "success".equals(baseHttpResponseEntity.getError_code())) {
                        CustomSharedPreferences.getInstance().putIntValue("key_of_firebase_token_status", 3);
                    }

                    jump();
                }
            });
        }
    }

    @Override
    public void resultOfFCMRefreshToken(final BaseHttpResponseEntity baseHttpResponseEntity, String error_message, final boolean noNetwork) {
        if (this != null) {
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog.dismiss();

                    // Same rule as for token creation: only a confirmed refresh marks the token as
                    // sent.
                    if (!noNetwork && baseHttpResponseEntity != null && "success".equals(baseHttpResponseEntity.getError_code())) {
                        CustomSharedPreferences.getInstance().putIntValue("key_of_firebase_token_status", 3);
                    }

                    jump();
                }
            });
        }
    }

    /**
     * The event is posted on the default EventBus before finish(), so any subscriber learns that
     * registration succeeded while this screen closes.
     */
    private void jump() {
        EventBus.getDefault().post(new EventBusRegisterSuccess());
        finish();
    }
}
