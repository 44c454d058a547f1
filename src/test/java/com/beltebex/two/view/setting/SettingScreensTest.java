/*
 * Exercises SettingActivity, AccountSafeActivity, ModifyPasswordActivity and NotifyActivity
 * against the StubServer, mostly after LoginActivityTest.logIn has stored a session. Results are
 * read back from CustomSharedPreferences, including the last request and response JSON kept under
 * Constants keys. Sign-out and shelf-clearing events are gathered in events while the test is
 * registered on EventBus. changePassword and openNotify wrap each screen's open, edit and wait
 * steps. The notification test opens NotifyActivity twice and clears local copies in between, to
 * prove the saved values come back from the server.
 */
package com.beltebex.two.view.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.beltebex.two.R;
import com.beltebex.two.TestSupport;
import com.beltebex.two.constants.Constants;
import com.beltebex.two.entity.setting.EventBusClearBookshelf;
import com.beltebex.two.entity.setting.EventBusSignOut;
import com.beltebex.two.utils.CustomSharedPreferences;
import com.beltebex.two.utils.MD5Utils;
import com.beltebex.two.view.login.LoginActivityTest;
import com.beltebex.two.view.setting.notify.NotifyActivity;
import com.beltebex.two.view.setting.password.ModifyPasswordActivity;
import com.beltebex.two.view.setting.safe.AccountSafeActivity;
import com.facebook.AccessToken;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** Settings, account security, password change and notification settings against the server. */
@RunWith(RobolectricTestRunner.class)
public class SettingScreensTest {

    private StubServer server;
    /**
     * The sign-out test expects two events here in all, matching the two event kinds subscribed
     * below.
     */
    private final List<Object> events = new ArrayList<>();

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        // Registered before any screen is opened so events posted during the test are caught, and
        // unregistered in tearDown.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        server.stop();
    }

    @Subscribe
    public void on(EventBusSignOut event) {
        events.add(event);
    }

    @Subscribe
    public void on(EventBusClearBookshelf event) {
        events.add(event);
    }

    private static String pref(String key) {
        return CustomSharedPreferences.getInstance().getStringValue(key);
    }

    @Test
    public void signingOutStopsPushClearsTheUserAndTheShelf() {
        LoginActivityTest.logIn("reader@example.com", "reader123");
        // A Facebook token and a push token are set first, so sign-out has both to clear.
        AccessToken.setCurrentAccessToken(new AccessToken("fb-reader"));
        CustomSharedPreferences.getInstance().putStringValue("key_of_firebase_token", "push-token");
        try (ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup()) {
            SettingActivity activity = controller.get();
            activity.findViewById(R.id.sign_out).performClick();
            TestSupport.waitUntil(activity::isFinishing);

            // fcm_token/destroy/ went out while the user was still known (the server wants a login).
            assertTrue(pref(Constants.KEY_OF_RESPONSE_JSON), pref(Constants.KEY_OF_RESPONSE_JSON).contains("success"));
            // The request-JSON key holds the last request sent, which must be the push-token
            // removal; afterwards the push status is expected to be 1.
            assertTrue(pref(Constants.KEY_OF_REQUEST_JSON).contains("fcm_token/destroy/"));
            assertEquals(1, CustomSharedPreferences.getInstance().getIntValue("key_of_firebase_token_status"));
            // Token, user name and md_p must all be cleared from preferences.
            assertNull(pref("key_token"));
            assertNull(pref("key_user_name"));
            assertNull(pref("md_p"));
            assertNull(AccessToken.getCurrentAccessToken()); // the next Facebook login asks again
            assertEquals(2, events.size());
        }
    }

    @Test
    public void theAdultSwitchIsStoredForTheRequests() {
        try (ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup()) {
            CheckBox toggle = (CheckBox) controller.get().findViewById(R.id.toggle_18);
            // The switch starts unchecked, and each click writes "1" or "0" under KEY_OF_18 at
            // once, with no wait for the server.
            assertFalse(toggle.isChecked());
            toggle.performClick();
            assertEquals("1", pref(Constants.KEY_OF_18));
            toggle.performClick();
            assertEquals("0", pref(Constants.KEY_OF_18));
        }
    }

    private static void changePassword(String password, String again) {
        try (ActivityController<ModifyPasswordActivity> controller = Robolectric.buildActivity(ModifyPasswordActivity.class).setup()) {
            ModifyPasswordActivity activity = controller.get();
            ((EditText) activity.findViewById(R.id.password)).setText(password);
            ((EditText) activity.findViewById(R.id.password_again)).setText(again);
            // Save is a menu item, so the shadow's clickMenuItem is used instead of a view click.
            shadowOf(activity).clickMenuItem(R.id.menu_save);
            // Matching passwords are expected to send the change and finish the screen; differing
            // ones only set modify_password_error_3 on the second field, read right after the
            // click.
            if (password.equals(again)) {
                TestSupport.waitUntil(activity::isFinishing);
            } else {
                assertEquals(activity.getString(R.string.modify_password_error_3),
                        ((EditText) activity.findViewById(R.id.password_again)).getError().toString());
            }
        }
    }

    @Test
    public void thePasswordCanBeChangedTwiceAndThenLogsIn() {
        LoginActivityTest.logIn("reader@example.com", "reader123");
        try (ActivityController<AccountSafeActivity> controller = Robolectric.buildActivity(AccountSafeActivity.class).setup()) {
            // This only checks that the button starts ModifyPasswordActivity; the changes below
            // build that screen directly.
            LoginActivityTest.click(controller.get(), R.id.modify_password);
            assertEquals(ModifyPasswordActivity.class.getName(),
                    shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
        }
        changePassword("first-pw", "first-pw");
        changePassword("second-pw", "second-pw");
        // md_p holds the digest of the last saved password.
        assertEquals(MD5Utils.Md5Encryption("second-pw"), pref("md_p"));

        // Clearing the token first means a non-empty token afterwards can only come from this
        // login with second-pw.
        CustomSharedPreferences.getInstance().putStringValue("key_token", null);
        LoginActivityTest.logIn("reader@example.com", "second-pw");
        assertTrue(pref("key_token").length() > 0);
    }

    @Test
    public void onlyEmailAccountsAreOfferedThePasswordChange() {
        LoginActivityTest.logIn("reader@example.com", "reader123");
        // The same logged-in user is tried as type "email" and "facebook"; the button must be
        // shown only for "email", and the type is the failure message.
        for (String type : new String[]{"email", "facebook"}) {
            CustomSharedPreferences.getInstance().putStringValue("key_user_type", type);
            try (ActivityController<AccountSafeActivity> controller = Robolectric.buildActivity(AccountSafeActivity.class).setup()) {
                assertEquals(type, "email".equals(type), controller.get().findViewById(R.id.modify_password).isShown());
            }
        }
    }

    @Test
    public void differingNewPasswordsAreRefusedBeforeAnyRequest() {
        LoginActivityTest.logIn("reader@example.com", "reader123");
        // The last recorded request is saved before the attempt, so an unchanged value afterwards
        // proves the mismatch sent nothing.
        String lastRequest = pref(Constants.KEY_OF_REQUEST_JSON);
        changePassword("first-pw", "first-pX");
        assertEquals(lastRequest, pref(Constants.KEY_OF_REQUEST_JSON));
    }

    private static NotifyActivity openNotify(ActivityController<NotifyActivity> controller) {
        NotifyActivity activity = controller.setup().get();
        // The screen first draws this device's copy; the server's answer closes the progress dialog.
        TestSupport.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        return activity;
    }

    @Test
    public void notificationSettingsMakeTheRoundTripThroughTheServer() {
        // ana's settings on the server start with the time toggle on, voice off and a start time
        // of 23:00.
        LoginActivityTest.logIn("ana@example.com", "ana12345");
        try (ActivityController<NotifyActivity> controller = Robolectric.buildActivity(NotifyActivity.class)) {
            NotifyActivity activity = openNotify(controller);
            assertTrue(((CheckBox) activity.findViewById(R.id.toggle_time)).isChecked());
            assertFalse(((CheckBox) activity.findViewById(R.id.toggle_voice)).isChecked());
            assertEquals("23:00", ((TextView) activity.findViewById(R.id.from_time)).getText().toString());

            activity.findViewById(R.id.toggle_voice).performClick();
            // to_time_layout opens a TimePickerDialog; setting 7:05 and pressing OK makes the end
            // time "07:05".
            activity.findViewById(R.id.to_time_layout).performClick();
            TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
            picker.updateTime(7, 5);
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Preferences are polled because the stored values are only updated after the change
            // has gone through.
            TestSupport.waitUntil(() -> "1".equals(pref("notice_voice")) && "07:05".equals(pref("dnd_end_hour")));
        }
        // What is shown next time comes from the server, not from this device's copy.
        CustomSharedPreferences.getInstance().putStringValue("notice_voice", null);
        CustomSharedPreferences.getInstance().putStringValue("dnd_end_hour", null);
        // The second opening must show the changed values even though this device's copies were
        // cleared.
        try (ActivityController<NotifyActivity> controller = Robolectric.buildActivity(NotifyActivity.class)) {
            NotifyActivity activity = openNotify(controller);
            assertTrue(((CheckBox) activity.findViewById(R.id.toggle_voice)).isChecked());
            assertEquals("07:05", ((TextView) activity.findViewById(R.id.to_time)).getText().toString());
        }
    }
}
