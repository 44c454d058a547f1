// Part of the billing stand-in (not a Play Store class): the purchase screen behind getBuyIntent. It
// says that no payment can be made and returns "canceled" (RESPONSE_CODE 1), so a purchase never
// completes.
package com.android.vending.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

public class StandInPurchaseActivity extends Activity {
    private static final int RESULT_USER_CANCELED = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView message = new TextView(this);
        message.setText("No payment can be made in this build (billing stand-in).");
        setContentView(message);
        setResult(RESULT_CANCELED, new Intent().putExtra("RESPONSE_CODE", RESULT_USER_CANCELED));
    }
}
