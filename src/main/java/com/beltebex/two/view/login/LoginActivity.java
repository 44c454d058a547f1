/*
 * Runs the sign-in screen, where email and password, Facebook or Google login each optionally wait
 * for a location fix and then pass the credentials to the presenter, which reports back through
 * the resultOf callbacks. An accepted login stores the session fields in CustomSharedPreferences
 * and then chains a read-history sync. Depending on the stored token status it may then make an
 * FCM create or refresh call, before refreshBefore posts refresh events and leaves the screen. The
 * progress dialog is shown when a login starts and dismissed at whichever step ends the chain.
 * login_platform_tag, set by each social button, decides how onActivityResult routes the returned
 * intent, and login_code carries the server's code from the login result to the final navigation
 * step.
 */
package com.beltebex.two.view.login;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputEditText;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.beltebex.two.R;
import com.beltebex.two.base.BaseActivity;
import com.beltebex.two.entity.base.BaseHttpResponseEntity;
import com.beltebex.two.entity.bookshelf.EventBusRefreshBookshelf;
import com.beltebex.two.entity.common.LoginResponseEntity;
import com.beltebex.two.entity.history.HistoryEntity;
import com.beltebex.two.entity.location.LocationEntity;
import com.beltebex.two.entity.login.EventBusRefreshMe;
import com.beltebex.two.entity.register.EventBusRegisterSuccess;
import com.beltebex.two.utils.CustomSharedPreferences;
import com.beltebex.two.utils.DBUtils;
import com.beltebex.two.utils.LocationUtils;
import com.beltebex.two.utils.MD5Utils;
import com.beltebex.two.utils.SystemPermissionsUtils;
import com.beltebex.two.utils.ToastUtils;
import com.beltebex.two.view.login.forget.ForgetPasswordActivity;
import com.beltebex.two.view.register.RegisterActivity;
import com.beltebex.two.view.setting.SettingActivity;
import com.beltebex.two.view.user.name.ModifyUserNameActivity;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

import io.realm.RealmResults;

import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the view side of the login contract and, for Google sign-in, as the connection-failure
 * listener of the auto-managed API client.
 */
public class LoginActivity extends BaseActivity implements LoginActivityTaskContract.ViewInterface, GoogleApiClient.OnConnectionFailedListener {

    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.register)
    TextView register;

    @BindView(R.id.email)
    TextInputEditText email;
    @BindView(R.id.password)
    TextInputEditText password;
    @BindView(R.id.show_pwd)
    ImageView show_pwd;
    @BindView(R.id.login_button)
    Button loginButton;
    @BindView(R.id.find_password)
    TextView findPassword;
    @BindView(R.id.login_1)
    ImageView login1;
    @BindView(R.id.login_2)
    ImageView login2;
    @BindView(R.id.login_3)
    ImageView login3;
    @BindView(R.id.login_4)
    ImageView login4;

    /**
     * Values 3 and 4 are stored by their buttons but start no flow; onActivityResult acts only on
     * 1 and 2, and the value stays at whatever the last social button set, -1 before any press.
     */
    private int login_platform_tag = -1;//1-facebook 2-google

    /**
     * Request code for the Google sign-in intent; onActivityResult parses a Google result only
     * when the returned code matches.
     */
    private int RC_SIGN_IN = 999;
    private boolean showPwd = false;
    /**
     * Built in init with cancelling disabled, so it only goes away through an explicit dismiss in
     * one of the failure or completion branches.
     */
    private ProgressDialog progressDialog;

    /**
     * Created anew on each Facebook button press; onActivityResult forwards to it while
     * login_platform_tag is 1.
     */
    private CallbackManager callbackManager;
    /**
     * Built on the first Google attempt and reused afterwards; enableAutoManage ties its
     * connection to this activity's lifecycle.
     */
    GoogleApiClient mGoogleApiClient;

    /**
     * init creates a LoginActivityTaskPresenter with this view and keeps no reference, so this
     * field is only filled when setPresenter is called back; every login request goes through it.
     */
    private LoginActivityTaskContract.PresenterInterface presenterInterface;

    /**
     * Caller's tag from the intent extra, -1 when absent; refreshBefore opens SettingActivity only
     * when it is 4 and otherwise just finishes.
     */
    private int from_activity_tag;

    /**
     * True when the location permissions are granted or the platform is below Android 6, where
     * manifest permissions apply at install. Each login reads it to decide whether to wait for a
     * location fix before calling the presenter.
     */
    private boolean hasLocationPermissions;
    protected String[] locationPermissions = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
    };

    /**
     * Code of the last accepted login, either "success" or "041", kept so refreshBefore can pick
     * the destination after the history sync and token steps finish.
     */
    private String login_code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        // Registered here and unregistered in onDestroy, so onMessageEvent receives
        // register-success events only while this screen exists.
        EventBus.getDefault().register(this);
        from_activity_tag = getIntent().getIntExtra("from_activity_tag", -1);
        init();
    }

    private void init() {
        new LoginActivityTaskPresenter(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // A null or empty array from checkPermission counts as all granted; otherwise the
            // listed permissions are requested with code 1, and the flag stays false until
            // onRequestPermissionsResult.
            String[] unknownPermissions = SystemPermissionsUtils.getInstance().checkPermission(this, locationPermissions);
            if (null != unknownPermissions && unknownPermissions.length > 0) {
                SystemPermissionsUtils.getInstance().requestPermissions(this, unknownPermissions, 1);
            } else {
                hasLocationPermissions = true;
            }
        } else {
            hasLocationPermissions = true;
        }

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.progress_dialog_message_waiting));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 1 matches the request made in init; other codes leave the flag alone. A refusal
        // makes every later login send null coordinates.
        if (requestCode == 1) {
            if (SystemPermissionsUtils.getInstance().verifyPermissions(grantResults)) {
                hasLocationPermissions = true;
            } else {
                hasLocationPermissions = false;
            }
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @OnClick({R.id.back, R.id.show_pwd, R.id.login_button, R.id.register, R.id.find_password, R.id.login_1, R.id.login_2, R.id.login_3, R.id.login_4})
    public void onClick(View view) {
        // The keyboard is hidden before every action, including plain navigation.
        hideKeyboard();
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            // Each tap swaps the transformation method on the password field and flips showPwd.
            case R.id.show_pwd:
                if (showPwd) {
                    showPwd = false;
                    password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    password.getInputType();
                } else {
                    showPwd = true;
                    password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                password.postInvalidate();
                // Moves the cursor back to the end of the text after the swap.
                password.setSelection(password.getText().toString().length());
                break;
            case R.id.login_button:
                // localCheck sets an error on the first empty field and returns false, so nothing
                // is sent and no dialog appears until both fields have text.
                if (localCheck()) {
                    progressDialog.show();
                    if (hasLocationPermissions) {
                        // The presenter call is made only inside the location callback, so the
                        // login waits for the fix result; a null entity sends null latitude and
                        // longitude.
                        LocationUtils.newInstance().getCurrentLocation();
                        LocationUtils.newInstance().setOnGetLocationResultListener(new LocationUtils.onGetLocationResultListener() {
                            @Override
                            public void locationResult(LocationEntity locationEntity, int errorCode, String errorInfo) {
                                if (locationEntity == null) {
                                    // The password is sent as its MD5 hash, read from the field
                                    // when the callback runs.
                                    presenterInterface.login(email.getText().toString(),
                                            MD5Utils.Md5Encryption(password.getText().toString()),
                                            null, null);
                                } else {
                                    presenterInterface.login(email.getText().toString(),
                                            MD5Utils.Md5Encryption(password.getText().toString()),
                                            locationEntity.getLatitude(), locationEntity.getLongitude());
                                }
                            }

                            @Override
                            public void stopLocationResult() {

                            }
                        });

                    } else {
                        // Without location permission the login goes out at once with null
                        // coordinates.
                        presenterInterface.login(email.getText().toString(),
                                MD5Utils.Md5Encryption(password.getText().toString()),
                                null, null);
                    }
                }
                break;
            case R.id.register:
                Intent intent = new Intent(this, RegisterActivity.class);
                startActivity(intent);
                break;
            case R.id.find_password:
                Intent intent1 = new Intent(this, ForgetPasswordActivity.class);
                startActivity(intent1);
                break;
            // The platform tag is set before the flow starts so onActivityResult can route the
            // returned intent.
            case R.id.login_1:
                login_platform_tag = 1;
                facebookLogin();
                break;
            case R.id.login_2:
                login_platform_tag = 2;
                googleLogin();
                break;
            // Tags 3 and 4 are recorded, but no sign-in starts and no dialog is shown.
            case R.id.login_3:
                login_platform_tag = 3;
                break;
            case R.id.login_4:
                login_platform_tag = 4;
                break;
        }
    }

    /**
     * Runs on the main thread after a registration succeeds; it passes a null code, so
     * refreshBefore follows the from_activity_tag route instead of opening the user name screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusRegisterSuccess event) {
        refreshBefore(null);
    }

    /**
     * Final step of every successful path: it posts bookshelf and profile refresh events, then
     * leaves. With "041" it opens ModifyUserNameActivity with no_back set and finishes; otherwise
     * tag 4 opens SettingActivity, and any other tag, including -1, just finishes.
     */
    private void refreshBefore(String error_code) {
        EventBus.getDefault().post(new EventBusRefreshBookshelf(false));
        EventBus.getDefault().post(new EventBusRefreshMe());

        if ("041".equals(error_code)) {
            Intent intent = new Intent(this, ModifyUserNameActivity.class);
            intent.putExtra("no_back", true);
            startActivity(intent);
            finish();
        } else {
            switch (from_activity_tag) {
                case 1:
                case 2:
                case 3:
                default:
                    finish();
                    break;
                case 4:
                    Intent intent = new Intent(this, SettingActivity.class);
                    startActivity(intent);
                    finish();
                    break;
            }
        }

    }

    /**
     * Reuses a current Facebook access token when one exists, skipping the Facebook login UI;
     * otherwise it starts a read-permission login for public_profile and handles the outcome in
     * the registered callback. Either way the token reaches the presenter, with coordinates when
     * location is permitted.
     */
    private void facebookLogin() {
        progressDialog.show();
        // A fresh CallbackManager for each attempt; onActivityResult feeds it the Facebook result.
        callbackManager = CallbackManager.Factory.create();

        final AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken == null) {
            LoginManager loginManager = LoginManager.getInstance();
            loginManager.logInWithReadPermissions(this, Arrays.asList("public_profile"));
            loginManager.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(final LoginResult loginResult) {
                    if (hasLocationPermissions) {
                        LocationUtils.newInstance().getCurrentLocation();
                        LocationUtils.newInstance().setOnGetLocationResultListener(new LocationUtils.onGetLocationResultListener() {
                            @Override
                            public void locationResult(LocationEntity locationEntity, int errorCode, String errorInfo) {
                                if (locationEntity == null) {
                                    presenterInterface.facebookLogin(loginResult.getAccessToken().getToken(),
                                            null, null);
                                } else {
                                    presenterInterface.facebookLogin(loginResult.getAccessToken().getToken(),
                                            locationEntity.getLatitude(), locationEntity.getLongitude());
                                }
                            }

                            @Override
                            public void stopLocationResult() {

                            }
                        });
                    } else {
                        presenterInterface.facebookLogin(loginResult.getAccessToken().getToken(),
                                null, null);
                    }
                }

                // Cancel and error end the attempt here by dismissing the dialog; error also shows
                // the SDK's message.
                @Override
                public void onCancel() {
                    progressDialog.dismiss();
                }

                @Override
                public void onError(FacebookException error) {
                    ToastUtils.getInstance().showLongMessage(error.getMessage());
                    progressDialog.dismiss();
                }
            });
        } else {

            if (hasLocationPermissions) {
                LocationUtils.newInstance().getCurrentLocation();
                LocationUtils.newInstance().setOnGetLocationResultListener(new LocationUtils.onGetLocationResultListener() {
                    @Override
                    public void locationResult(LocationEntity locationEntity, int errorCode, String errorInfo) {
                        if (locationEntity == null) {
                            presenterInterface.facebookLogin(accessToken.getToken(),
                                    null, null);
                        } else {
                            presenterInterface.facebookLogin(accessToken.getToken(),
                                    locationEntity.getLatitude(), locationEntity.getLongitude());
                        }
                    }

                    @Override
                    public void stopLocationResult() {

                    }
                });
            } else {
                presenterInterface.facebookLogin(accessToken.getToken(),
                        null, null);
            }
        }
    }

    /**
     * Requests an ID token for the configured server client id, so that handleSignInResult can
     * hand acct.getIdToken() to the presenter. The client is built once, then the sign-in intent
     * is launched with RC_SIGN_IN.
     */
    private void googleLogin() {
        progressDialog.show();
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.server_client_id))
                .build();
        if (null == mGoogleApiClient) {
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .enableAutoManage(this, this)
                    .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                    .build();
        }
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Routes by the last social button pressed, not by requestCode alone; a Google result is
        // also checked against RC_SIGN_IN.
        switch (login_platform_tag) {
            case 1:
                callbackManager.onActivityResult(requestCode, resultCode, data);
                break;
            case 2:
                if (requestCode == RC_SIGN_IN) {
                    GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
                    handleSignInResult(result);
                }
                break;
        }
    }

    @Override
    public void setPresenter(LoginActivityTaskContract.PresenterInterface presenter) {
        presenterInterface = presenter;
    }

    /**
     * A null or unsuccessful result only dismisses the dialog, with no message. On success the
     * account's ID token goes to the presenter, with coordinates when location is permitted and a
     * fix arrives.
     */
    private void handleSignInResult(final GoogleSignInResult result) {
        if (null == result) {
            progressDialog.dismiss();
        } else if (result.isSuccess()) {
            final GoogleSignInAccount acct = result.getSignInAccount();

            if (hasLocationPermissions) {
                LocationUtils.newInstance().getCurrentLocation();
                LocationUtils.newInstance().setOnGetLocationResultListener(new LocationUtils.onGetLocationResultListener() {
                    @Override
                    public void locationResult(LocationEntity locationEntity, int errorCode, String errorInfo) {
                        if (locationEntity == null) {
                            presenterInterface.googleLogin(acct.getIdToken(),
                                    null, null);
                        } else {
                            presenterInterface.googleLogin(acct.getIdToken(),
                                    locationEntity.getLatitude(), locationEntity.getLongitude());
                        }
                    }

                    @Override
                    public void stopLocationResult() {

                    }
                });
            } else {
                presenterInterface.googleLogin(acct.getIdToken(),
                        null, null);
            }
        } else {
            progressDialog.dismiss();
        }
    }

    /**
     * Called by the auto-managed Google client when it cannot connect; it shows the result's error
     * message.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        if (connectionResult != null) {
            ToastUtils.getInstance().showShortMessage(connectionResult.getErrorMessage());
        }
    }

    /**
     * Checks only for empty text, email first; the email format is not validated here. For
     * example, with both fields empty only the email field is flagged.
     */
    private boolean localCheck() {
        boolean isValid = false;
        if (TextUtils.isEmpty(email.getText().toString())) {
            email.setError(getString(R.string.login_email_null));
        } else if (TextUtils.isEmpty(password.getText().toString())) {
            password.setError(getString(R.string.login_password_null));
        } else {
            isValid = true;
        }
        return isValid;
    }

    /**
     * Handling runs through runOnUiThread, so it can touch views and the dialog from whatever
     * thread the presenter calls. Codes "success" and "041" both store the session fields from
     * getInfo() and start the history sync with the dialog still showing. Any other code, or a
     * null entity, dismisses the dialog and shows a message.
     */
    @Override
    public void resultOfLogin(final LoginResponseEntity loginResponseEntity, final String message, final boolean noNetwork) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loginResponseEntity != null) {
                    if ("success".equals(loginResponseEntity.getError_code()) || "041".equals(loginResponseEntity.getError_code())) {
                        CustomSharedPreferences.getInstance().putStringValue("key_token", loginResponseEntity.getInfo().getToken());
                        CustomSharedPreferences.getInstance().putStringValue("key_user_id", loginResponseEntity.getInfo().getUser_id());
                        CustomSharedPreferences.getInstance().putStringValue("key_user_name", loginResponseEntity.getInfo().getUser_name());
                        CustomSharedPreferences.getInstance().putStringValue("key_user_head_pic", loginResponseEntity.getInfo().getHead_pic());
                        CustomSharedPreferences.getInstance().putStringValue("key_user_pic_time", loginResponseEntity.getInfo().getPic_time());
                        CustomSharedPreferences.getInstance().putStringValue("key_user_type", loginResponseEntity.getInfo().getType());
                        // Stores the MD5 of whatever the password field holds at this moment.
                        CustomSharedPreferences.getInstance().putStringValue("md_p", MD5Utils.Md5Encryption(password.getText().toString()));
                        // Kept for refreshBefore, which runs only after the sync and token steps
                        // complete.
                        login_code = loginResponseEntity.getError_code();
                        syncHistory();
                    } else {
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

    /**
     * Second step of the chain. On success it picks the next step from stored state: no saved
     * token, status 3 or any status other than 1 or 2 ends the chain here. Status 1 registers the
     * stored FCM token, and status 2 replaces the old token with the new one. For example, status
     * 2 calls FCMRefreshToken(old, new) and keeps the dialog up until resultOfFCMRefreshToken
     * runs.
     */
    @Override
    public void resultOfSyncHistory(final BaseHttpResponseEntity baseHttpResponseEntity, final String message, final boolean noNetwork) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (baseHttpResponseEntity != null) {
                    if ("success".equals(baseHttpResponseEntity.getError_code())) {
                        if (TextUtils.isEmpty(CustomSharedPreferences.getInstance().getStringValue("key_token"))) {
                            progressDialog.dismiss();
                            refreshBefore(login_code);
                        } else if (3 == CustomSharedPreferences.getInstance().getIntValue("key_of_firebase_token_status")) {
                            progressDialog.dismiss();
                            refreshBefore(login_code);
                        } else if (1 == CustomSharedPreferences.getInstance().getIntValue("key_of_firebase_token_status")) {
                            presenterInterface.FCMCreateToken(CustomSharedPreferences.getInstance().getStringValue("key_of_firebase_token"));
                        } else if (2 == CustomSharedPreferences.getInstance().getIntValue("key_of_firebase_token_status")) {
                            presenterInterface.FCMRefreshToken(CustomSharedPreferences.getInstance().getStringValue("key_of_firebase_old_token")
                                    , CustomSharedPreferences.getInstance().getStringValue("key_of_firebase_token"));
                        } else {
                            progressDialog.dismiss();
                            refreshBefore(login_code);
                        }
                    } else {
                        progressDialog.dismiss();
                        ToastUtils.getInstance().showShortMessage(baseHttpResponseEntity.getError_msg());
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

    /**
     * Joins the chapter ids of all locally stored read history into one comma-separated string
     * with no trailing comma; ids 12, 7 and 30 give "12,7,30", and an empty history sends an empty
     * string.
     */
    private void syncHistory() {
        RealmResults<HistoryEntity> historyEntities = DBUtils.getInstance().getReadHistory();

        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < historyEntities.size(); i++) {
            stringBuilder.append(historyEntities.get(i).getChapter_id());
            if (i != historyEntities.size() - 1) {
                stringBuilder.append(",");
            }
        }

        presenterInterface.syncHistory(stringBuilder.toString());
    }

    /**
     * Ends the chain whatever the outcome: the dialog is dismissed and refreshBefore runs even on
     * failure or no network. Only a successful response sets the status to 3, which makes later
     * logins skip the token step.
     */
    @Override
    public void resultOfFCMCreateToken(final BaseHttpResponseEntity responseEntity, final String error_message, final boolean noNetwork) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog.dismiss();
                if (!noNetwork) {
                    if (responseEntity != null && "success".equals(responseEntity.getError_code())) {
                        ToastUtils.getInstance().showShortMessage(responseEntity.getError_msg());
                        CustomSharedPreferences.getInstance().putIntValue("key_of_firebase_token_status", 3);
                    }
                }
                refreshBefore(login_code);
            }
        });
    }

    /**
     * Handled the same way as the create result: status 3 is stored only on success, and
     * navigation happens regardless.
     */
    @Override
    public void resultOfFCMRefreshToken(final BaseHttpResponseEntity responseEntity, final String error_message, final boolean noNetwork) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog.dismiss();
                if (!noNetwork) {
                    if (responseEntity != null && "success".equals(responseEntity.getError_code())) {
                        ToastUtils.getInstance().showShortMessage(responseEntity.getError_msg());
                        CustomSharedPreferences.getInstance().putIntValue("key_of_firebase_token_status", 3);
                    }
                }
                refreshBefore(login_code);
            }
        });
    }
}
