/*
 * Checks ForgetPasswordActivity's submit path against a StubServer started per test. A known email
 * ends with the forget_success toast and the screen finishing, and an unknown one ends with the
 * server's message toast and the screen left open. Clicks go through LoginActivityTest.click, so
 * the main looper is idled after each one.
 */
package com.beltebex.two.view.login.forget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import com.beltebex.two.R;
import com.beltebex.two.TestSupport;
import com.beltebex.two.view.login.LoginActivityTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordActivityTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aKnownEmailGetsTheResetMailAndClosesTheScreen() {
        try (ActivityController<ForgetPasswordActivity> controller = Robolectric.buildActivity(ForgetPasswordActivity.class).setup()) {
            ForgetPasswordActivity activity = controller.get();
            ((EditText) activity.findViewById(R.id.email)).setText("ana@example.com");
            LoginActivityTest.click(activity, R.id.submit);
            // Finishing is awaited first, so the toast checked is the one shown together with the
            // success.
            TestSupport.waitUntil(activity::isFinishing);
            assertEquals(activity.getString(R.string.forget_success), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void anUnknownEmailShowsTheServersMessageAndStays() {
        try (ActivityController<ForgetPasswordActivity> controller = Robolectric.buildActivity(ForgetPasswordActivity.class).setup()) {
            ForgetPasswordActivity activity = controller.get();
            ((EditText) activity.findViewById(R.id.email)).setText("nobody@example.com");
            LoginActivityTest.click(activity, R.id.submit);
            // The screen does not finish here, so the wait is for any toast, which must then be
            // the server's message.
            TestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("No account with this email", ShadowToast.getTextOfLatestToast());
            assertFalse(activity.isFinishing());
        }
    }
}
