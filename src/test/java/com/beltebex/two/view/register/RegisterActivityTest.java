/*
 * Drives RegisterActivity's register button against the StubServer. It checks that the server's
 * refusals appear as errors on the matching field, that a malformed email stops before any
 * request, and that a successful registration stores the new user and closes the login screen as
 * well. register fills email, name and password, then clicks through LoginActivityTest.click.
 */
package com.beltebex.two.view.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.beltebex.two.R;
import com.beltebex.two.TestSupport;
import com.beltebex.two.constants.Constants;
import com.beltebex.two.utils.CustomSharedPreferences;
import com.beltebex.two.view.login.LoginActivity;
import com.beltebex.two.view.login.LoginActivityTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static EditText field(RegisterActivity activity, int id) {
        return (EditText) activity.findViewById(id);
    }

    private static void register(RegisterActivity activity, String email, String name, String password) {
        field(activity, R.id.email).setText(email);
        field(activity, R.id.username).setText(name);
        field(activity, R.id.password).setText(password);
        LoginActivityTest.click(activity, R.id.register_button);
    }

    @Test
    public void aTakenEmailIsRefusedThenAFreeOneRegistersAndClosesTheLogin() {
        // The login screen is built first and stays open, so the test can see the register
        // screen's success finish it too; the try closes both controllers at the end.
        try (ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
             ActivityController<RegisterActivity> controller = Robolectric.buildActivity(RegisterActivity.class).setup()) {
            RegisterActivity activity = controller.get();
            register(activity, "reader@example.com", "newbie", "secret1");
            // The refusal comes from the server, so the error is awaited rather than read right
            // after the click.
            TestSupport.waitUntil(() -> field(activity, R.id.email).getError() != null);
            assertEquals("This email is already registered", field(activity, R.id.email).getError().toString());
            assertFalse(activity.isFinishing());

            // The same screen is reused after the refusal; only the email changes, and this
            // request is expected to succeed.
            register(activity, "newbie@example.com", "newbie", "secret1");
            TestSupport.waitUntil(activity::isFinishing);
            assertEquals("newbie", CustomSharedPreferences.getInstance().getStringValue("key_user_name"));
            assertTrue(CustomSharedPreferences.getInstance().getStringValue("key_token").length() > 0);
            // A finishing LoginActivity shows that registration closed the screen it was opened
            // over.
            assertTrue(login.get().isFinishing());
        }
    }

    @Test
    public void aTakenUserNameIsShownOnTheNameField() {
        try (ActivityController<RegisterActivity> controller = Robolectric.buildActivity(RegisterActivity.class).setup()) {
            RegisterActivity activity = controller.get();
            // The email is free but "ana" is an existing name, so the error must land on the
            // username field and no token may be stored.
            register(activity, "other@example.com", "ana", "secret1");
            TestSupport.waitUntil(() -> field(activity, R.id.username).getError() != null);
            assertEquals("This user name is taken", field(activity, R.id.username).getError().toString());
            assertNull(CustomSharedPreferences.getInstance().getStringValue("key_token"));
        }
    }

    @Test
    public void anEmailWithoutADomainIsRefusedBeforeAnyRequest() {
        try (ActivityController<RegisterActivity> controller = Robolectric.buildActivity(RegisterActivity.class).setup()) {
            RegisterActivity activity = controller.get();
            // The format error is set during the click itself, with no wait, and the request-JSON
            // preference stays null because nothing was sent.
            register(activity, "newbie@example", "newbie", "secret1");
            assertEquals(activity.getString(R.string.register_error_email_format), field(activity, R.id.email).getError().toString());
            assertNull(CustomSharedPreferences.getInstance().getStringValue(Constants.KEY_OF_REQUEST_JSON));
        }
    }
}
