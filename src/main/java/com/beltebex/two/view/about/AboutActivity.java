/*
 * Shows a screen with a toolbar whose title comes from resources, the app version filled into a
 * formatted string, and a button that opens the privacy policy screen. The up arrow closes the
 * screen.
 */
package com.beltebex.two.view.about;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.beltebex.two.R;
import com.beltebex.two.base.BaseActivity;
import com.beltebex.two.utils.SystemInfoUtils;
import com.beltebex.two.view.policy.PrivacyPolicyActivity;

/**
 * 关于：the app name and version, and the privacy policy.
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        setSupportActionBar((Toolbar) findViewById(R.id.custom_toolbar));
        // getSupportActionBar is not null here because setSupportActionBar ran on the line above.
        getSupportActionBar().setTitle(R.string.about_title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((TextView) findViewById(R.id.version)).setText(getString(R.string.about_version, SystemInfoUtils.getInstance().getAppVersion()));
        findViewById(R.id.privacy_policy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The policy screen opens on top of this one, so going back returns here.
                startActivity(new Intent(AboutActivity.this, PrivacyPolicyActivity.class));
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // finish runs first, and the item is still passed to the base handler, whose result is
            // returned for every item.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
