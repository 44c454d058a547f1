/*
 * Drives LoginActivity under Robolectric against a StubServer started for each test, and checks
 * what a finished login leaves in CustomSharedPreferences, which screen opens next and which
 * EventBus events were posted. Each test opens the screen through open with a from_activity_tag.
 * It then types or clicks through type and click, and polls with TestSupport.waitUntil until the
 * activity finishes or a toast appears, because the server's answers arrive asynchronously. The
 * test instance registers itself on the default EventBus, so the two on methods gather refresh
 * events into events. logIn and click are public static so other screens' tests can reuse them to
 * reach a logged-in state.
 */
package com.beltebex.two.view.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.beltebex.two.R;
import com.beltebex.two.TestSupport;
import com.beltebex.two.constants.Constants;
import com.beltebex.two.entity.bookshelf.EventBusRefreshBookshelf;
import com.beltebex.two.entity.login.EventBusRefreshMe;
import com.beltebex.two.utils.CustomSharedPreferences;
import com.beltebex.two.utils.MD5Utils;
import com.beltebex.two.view.setting.SettingActivity;
import com.beltebex.two.view.user.name.ModifyUserNameActivity;
import com.facebook.login.StandInLoginActivity;
import com.google.android.gms.auth.api.signin.StandInSignInActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private StubServer server;
    /**
     * Filled by the two subscriber methods during a test; the email-login test expects two entries
     * in all.
     */
    private final List<Object> events = new ArrayList<>();

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        // Registering before any screen is opened means events posted during a login are caught;
        // tearDown unregisters so the shared default bus stops delivering to a finished test
        // instance.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        server.stop();
    }

    @Subscribe
    public void on(EventBusRefreshMe event) {
        events.add(event);
    }

    @Subscribe
    public void on(EventBusRefreshBookshelf event) {
        events.add(event);
    }

    static ActivityController<LoginActivity> open(int fromTag) {
        // The from_activity_tag extra changes what LoginActivity does after success: the
        // email-login test passes 4 and then expects SettingActivity as the next started activity,
        // while the other tests pass 1.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("from_activity_tag", fromTag);
        // setup() takes the activity through its lifecycle up to resumed and visible, so its views
        // can be looked up and clicked right away.
        return Robolectric.buildActivity(LoginActivity.class, intent).setup();
    }

    /** Logs in through the login screen as a user would; used by the other screens' tests too. */
    public static void logIn(String email, String password) {
        // The try-with-resources closes the controller when the login is done, and waiting on
        // isFinishing means the stored token and user are in place when logIn returns to the
        // caller.
        try (ActivityController<LoginActivity> controller = open(1)) {
            type(controller.get(), email, password);
            TestSupport.waitUntil(controller.get()::isFinishing);
        }
    }

    private static void type(LoginActivity activity, String email, String password) {
        ((EditText) activity.findViewById(R.id.email)).setText(email);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        // Both fields are filled before the click because the click is what reads them.
        click(activity, R.id.login_button);
    }

    /** ButterKnife ignores clicks until the main looper has run after the previous one. */
    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Tests treat a null result as proof that nothing was ever stored under the key, for example
     * no token after a refused login.
     */
    private static String pref(String key) {
        return CustomSharedPreferences.getInstance().getStringValue(key);
    }

    @Test
    public void emailLoginStoresTheUserRefreshesMeAndShelfAndGoesOnToSettings() {
        try (ActivityController<LoginActivity> controller = open(4)) {
            LoginActivity activity = controller.get();
            type(activity, "reader@example.com", "reader123");
            TestSupport.waitUntil(activity::isFinishing);

            assertEquals("1", pref("key_user_id"));
            assertEquals("reader", pref("key_user_name"));
            assertEquals(MD5Utils.Md5Encryption("reader123"), pref("md_p"));
            assertTrue(pref("key_token").length() > 0);
            // Two events in all, matching the user and bookshelf refreshes named in the test's
            // title.
            assertEquals(2, events.size());
            assertEquals(SettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndKeepsTheScreen() {
        try (ActivityController<LoginActivity> controller = open(1)) {
            type(controller.get(), "reader@example.com", "wrong");
            // The wait is on a toast rather than on finishing, because after a refused login the
            // screen is expected to stay open.
            TestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);

            assertEquals("Wrong email or password", ShadowToast.getTextOfLatestToast());
            assertNull(pref("key_token"));
            assertTrue(!controller.get().isFinishing());
        }
    }

    @Test
    public void emptyFieldsAreRefusedBeforeAnyRequest() {
        try (ActivityController<LoginActivity> controller = open(1)) {
            LoginActivity activity = controller.get();
            type(activity, "", "reader123");
            // The empty-field errors are set during the click itself, so no wait is needed; a null
            // request-JSON preference shows that no request was recorded.
            assertEquals(activity.getString(R.string.login_email_null), ((EditText) activity.findViewById(R.id.email)).getError());
            type(activity, "reader@example.com", "");
            assertEquals(activity.getString(R.string.login_password_null), ((EditText) activity.findViewById(R.id.password)).getError());
            assertNull(pref(Constants.KEY_OF_REQUEST_JSON));
        }
    }

    @Test
    public void facebookLoginOfANewAccountAsksForAUserNameFirst() {
        try (ActivityController<LoginActivity> controller = open(1)) {
            LoginActivity activity = controller.get();
            click(activity, R.id.login_1);
            // login_1 starts StandInLoginActivity; receiveResult hands RESULT_OK with an account
            // extra back to LoginActivity as that screen's result.
            Intent signIn = shadowOf(activity).getNextStartedActivity();
            assertEquals(StandInLoginActivity.class.getName(), signIn.getComponent().getClassName());
            shadowOf(activity).receiveResult(signIn, Activity.RESULT_OK, new Intent().putExtra("account", "zoe"));
            TestSupport.waitUntil(activity::isFinishing);

            // Error code 041: logged in, but the name must be chosen before anything else.
            assertTrue(pref("key_token").length() > 0);
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(ModifyUserNameActivity.class.getName(), next.getComponent().getClassName());
            // getBooleanExtra defaults to false here, so this passes only if no_back was
            // explicitly put as true on the name screen's intent.
            assertTrue(next.getBooleanExtra("no_back", false));
        }
    }

    @Test
    public void googleLoginOfAKnownEmailOpensThatAccount() {
        try (ActivityController<LoginActivity> controller = open(1)) {
            LoginActivity activity = controller.get();
            // login_2 goes to StandInSignInActivity instead, and the email extra names the
            // server's known account, which has user id "2" and name "ana".
            click(activity, R.id.login_2);
            Intent signIn = shadowOf(activity).getNextStartedActivity();
            assertEquals(StandInSignInActivity.class.getName(), signIn.getComponent().getClassName());
            shadowOf(activity).receiveResult(signIn, Activity.RESULT_OK, new Intent().putExtra("email", "ana@example.com"));
            TestSupport.waitUntil(activity::isFinishing);

            assertEquals("2", pref("key_user_id"));
            assertEquals("ana", pref("key_user_name"));
        }
    }

    @Test
    public void aRefreshedPushTokenIsSentWithTheOldOneItReplaces() {
        // Status 2 with both an old and a new token stored is the starting state; the test expects
        // a login to send both tokens to fcm_token/refresh and then leave the status at 3.
        CustomSharedPreferences.getInstance().putIntValue("key_of_firebase_token_status", 2);
        CustomSharedPreferences.getInstance().putStringValue("key_of_firebase_old_token", "old-token");
        CustomSharedPreferences.getInstance().putStringValue("key_of_firebase_token", "new-token");

        logIn("reader@example.com", "reader123");

        // Each recorded request starts with its method and path; orElse("") makes the following
        // assertions fail with the request text as their message, not with an exception, when no
        // refresh was sent.
        String refresh = server.requests().stream().filter(r -> r.startsWith("POST fcm_token/refresh ")).findFirst().orElse("");
        assertTrue(refresh, refresh.contains("\"old_token\":\"old-token\""));
        assertTrue(refresh, refresh.contains("\"fcm_token\":\"new-token\""));
        assertEquals(3, CustomSharedPreferences.getInstance().getIntValue("key_of_firebase_token_status"));
    }
}
