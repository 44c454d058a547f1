// Part of the Facebook login stand-in (not an SDK class): the sign-in screen, which asks only for the
// account name and returns it to LoginManager's callback.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class StandInLoginActivity extends Activity {
    static final String EXTRA_ACCOUNT = "account";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        final EditText account = new EditText(this);
        account.setHint("Facebook account name (stand-in login)");
        root.addView(account);
        Button logIn = new Button(this);
        logIn.setText("Log in");
        logIn.setOnClickListener(v -> {
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_ACCOUNT, account.getText().toString()));
            finish();
        });
        root.addView(logIn);
        setContentView(root);
    }
}
