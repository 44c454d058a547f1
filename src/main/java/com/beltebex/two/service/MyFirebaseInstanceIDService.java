/*
 * Stores each new Firebase registration token in shared preferences, along with a status flag. On
 * the first token, when none is stored yet, it saves the token with status 1. On later refreshes
 * it first copies the stored token to the old-token key, then saves the new one with status 2. The
 * old value must be read before it is overwritten, or it would be lost.
 */
package com.beltebex.two.service;

import android.text.TextUtils;
import android.util.Log;

import com.beltebex.two.utils.CustomSharedPreferences;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d("Manga Talk:", "Refreshed token: " + refreshedToken);
        if (TextUtils.isEmpty(CustomSharedPreferences.getInstance().getStringValue("key_of_firebase_token"))) {
            CustomSharedPreferences.getInstance().putStringValue("key_of_firebase_token", refreshedToken);
            CustomSharedPreferences.getInstance().putIntValue("key_of_firebase_token_status", 1);
        } else {
            CustomSharedPreferences.getInstance().putStringValue("key_of_firebase_old_token", CustomSharedPreferences.getInstance().getStringValue("key_of_firebase_token"));
            CustomSharedPreferences.getInstance().putStringValue("key_of_firebase_token", refreshedToken);
            CustomSharedPreferences.getInstance().putIntValue("key_of_firebase_token_status", 2);
        }
    }
}
