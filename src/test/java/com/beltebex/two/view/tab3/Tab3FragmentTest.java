/*
 * Hosts the profile tab against the stub server and follows its header through sign-in and
 * sign-out. Signed out, the header shows the not-logged-in text and the stored coin count, and the
 * settings entry opens login. After logIn the header shows the user's name and hides the login
 * prompt, and the same entry now opens settings instead. Signing out from a separately built
 * settings activity must turn the header back to the not-logged-in text without the fragment being
 * hosted again.
 */
package com.beltebex.two.view.tab3;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.beltebex.two.R;
import com.beltebex.two.TestSupport;
import com.beltebex.two.constants.Constants;
import com.beltebex.two.utils.CustomSharedPreferences;
import com.beltebex.two.view.login.LoginActivity;
import com.beltebex.two.view.login.LoginActivityTest;
import com.beltebex.two.view.setting.SettingActivity;
import com.beltebex.two.view.tab1.Tab1TestSupport;
import com.beltebex.two.view.user.UserInfoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class Tab3FragmentTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Reads the text of a TextView under root.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Clicks through the shared LoginActivityTest helper and returns the intent that the click
     * started.
     */
    private static Intent tap(ActivityController<AppCompatActivity> host, View root, int id) {
        LoginActivityTest.click(host.get(), id);
        return shadowOf(host.get()).getNextStartedActivity();
    }

    @Test
    public void theHeaderFollowsLoginAndSignOutAndTheEntriesOpenTheirScreens() {
        // Stored before the fragment is hosted so the header shows 7 in the coin text.
        CustomSharedPreferences.getInstance().putIntValue(Constants.KEY_OF_COIN, 7);
        try (ActivityController<AppCompatActivity> host = Tab1TestSupport.host(Tab3Fragment.newInstance())) {
            View root = host.get().findViewById(R.id.root_header).getRootView();
            assertEquals(host.get().getString(R.string.me_not_login), text(root, R.id.user_name));
            assertEquals(host.get().getString(R.string.me_coin_num, 7), text(root, R.id.coins_num));
            // Signed out, root_set opens login instead of settings.
            Intent login = tap(host, root, R.id.root_set);
            assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
            // The login screen receives tag 1 as the screen it was opened from; -1 marks a missing
            // extra.
            assertEquals(1, login.getIntExtra("from_activity_tag", -1));

            // Signs in through the login helper; the header then updates in place, with no new
            // hosting.
            LoginActivityTest.logIn("reader@example.com", "reader123");
            assertEquals("reader", text(root, R.id.user_name));
            assertEquals(View.GONE, root.findViewById(R.id.click_login).getVisibility());
            assertEquals(UserInfoActivity.class.getName(), tap(host, root, R.id.root_header).getComponent().getClassName());
            // Signed in, the same root_set view now opens settings.
            assertEquals(SettingActivity.class.getName(), tap(host, root, R.id.root_set).getComponent().getClassName());

            try (ActivityController<SettingActivity> setting = Robolectric.buildActivity(SettingActivity.class).setup()) {
                setting.get().findViewById(R.id.sign_out).performClick();
                // Signing out finishes the settings activity, and the wait relies on that.
                TestSupport.waitUntil(setting.get()::isFinishing);
            }
            // The header went back to the not-logged-in text after a sign-out done in another
            // activity.
            assertEquals(host.get().getString(R.string.me_not_login), text(root, R.id.user_name));
        }
    }
}
