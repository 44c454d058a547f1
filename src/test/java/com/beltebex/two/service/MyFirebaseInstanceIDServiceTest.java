/*
 * Checks that the token service stores the current Firebase token with status 1 when it finds no
 * stored token, and with status 2 after moving the stored one to the old-token key. The test
 * delivers the token event twice, changing the stored token in between.
 */
package com.beltebex.two.service;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.beltebex.two.utils.CustomSharedPreferences;
import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseInstanceIDServiceTest {

    /** Delivers a token event to the service as Firebase does. */
    private static void deliverTokenEvent() {
        // The service is created and then given a start command carrying the token-event action,
        // as Firebase delivers it.
        Robolectric.buildService(MyFirebaseInstanceIDService.class,
                new Intent("com.google.firebase.INSTANCE_ID_EVENT")).create().startCommand(0, 1);
    }

    @Test
    public void firstTokenIsToCreateAndANewOneToRefresh() {
        CustomSharedPreferences prefs = CustomSharedPreferences.getInstance();
        String token = FirebaseInstanceId.getInstance().getToken();

        deliverTokenEvent();
        assertEquals(token, prefs.getStringValue("key_of_firebase_token"));
        assertEquals(1, prefs.getIntValue("key_of_firebase_token_status"));

        // Storing a different token before the second event makes the service see a replacement
        // rather than a first token.
        prefs.putStringValue("key_of_firebase_token", "earlier-token");
        deliverTokenEvent();
        assertEquals("earlier-token", prefs.getStringValue("key_of_firebase_old_token"));
        assertEquals(token, prefs.getStringValue("key_of_firebase_token"));
        assertEquals(2, prefs.getIntValue("key_of_firebase_token_status"));
    }
}
