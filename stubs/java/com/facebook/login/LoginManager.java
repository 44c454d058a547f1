// Stand-in for the Facebook SDK's com.facebook.login.LoginManager (Facebook sign-in can't be had here):
// logging in opens StandInLoginActivity, which asks for an account name; its result, handed on through
// the CallbackManager, gives the access token "fb-" + that name (empty name: onError; back: onCancel).
// Logging out drops the current access token.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.Collection;

public class LoginManager {
    static final int REQUEST_CODE = 0xFB01;
    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        activity.startActivityForResult(new Intent(activity, StandInLoginActivity.class), REQUEST_CODE);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(REQUEST_CODE, (resultCode, data) -> {
            if (resultCode != Activity.RESULT_OK || data == null) {
                callback.onCancel();
                return;
            }
            String account = data.getStringExtra(StandInLoginActivity.EXTRA_ACCOUNT);
            if (account == null || account.trim().isEmpty()) {
                callback.onError(new FacebookException("No account name given"));
                return;
            }
            AccessToken token = new AccessToken("fb-" + account.trim());
            AccessToken.setCurrentAccessToken(token);
            callback.onSuccess(new LoginResult(token));
        });
    }
}
