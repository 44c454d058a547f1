// Part of the Google sign-in stand-in (not a Play services class): the sign-in screen, which asks only
// for the account's email and returns it to GoogleSignInApi.getSignInResultFromIntent.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class StandInSignInActivity extends Activity {
    static final String EXTRA_EMAIL = "email";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        final EditText email = new EditText(this);
        email.setHint("Google account email (stand-in sign-in)");
        email.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        root.addView(email);
        Button signIn = new Button(this);
        signIn.setText("Sign in");
        signIn.setOnClickListener(v -> {
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_EMAIL, email.getText().toString()));
            finish();
        });
        root.addView(signIn);
        setContentView(root);
    }
}
