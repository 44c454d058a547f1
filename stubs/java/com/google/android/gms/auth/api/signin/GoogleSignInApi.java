// Stand-in for Google Play services' com.google.android.gms.auth.api.signin.GoogleSignInApi (Google
// sign-in can't be had here): the sign-in intent opens StandInSignInActivity, which asks for an email;
// its result gives an account whose id token is "gg-" + that email, which the replacement backend
// accepts at oauth/gg_android_login/. An empty email fails; backing out gives no result (null).
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public class GoogleSignInApi {

    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent(client.getContext(), StandInSignInActivity.class);
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (data == null) {
            return null;
        }
        String email = data.getStringExtra(StandInSignInActivity.EXTRA_EMAIL);
        if (email == null || email.trim().isEmpty()) {
            return new GoogleSignInResult(null);
        }
        return new GoogleSignInResult(new GoogleSignInAccount("gg-" + email.trim()));
    }
}
