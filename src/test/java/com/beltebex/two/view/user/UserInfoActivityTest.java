/*
 * Drives the user screens of a logged-in session against a StubServer and checks the stored
 * preferences and the EventBus refresh events that result. Before each test the server is started,
 * this object is subscribed to the default EventBus, and the test logs in. Afterwards the
 * subscription is removed and the server stopped. The subscriber collects every EventBusRefreshMe
 * that is posted, so a test clears the list and then waits on it to know the screen's background
 * work has finished.
 */
package com.beltebex.two.view.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.TextView;

import com.beltebex.two.R;
import com.beltebex.two.TestSupport;
import com.beltebex.two.entity.login.EventBusRefreshMe;
import com.beltebex.two.utils.CustomSharedPreferences;
import com.beltebex.two.view.login.LoginActivityTest;
import com.beltebex.two.view.user.name.ModifyUserNameActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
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
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {

    private StubServer server;
    /**
     * Filled on the posting thread (EventBus's default delivery) and read by the wait conditions;
     * tests clear it before acting so only their own refreshes count.
     */
    private final List<Object> events = new ArrayList<>();

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        EventBus.getDefault().register(this);
        LoginActivityTest.logIn("reader@example.com", "reader123");
    }

    @After
    public void tearDown() {
        // The default EventBus is shared by every test, so unregistering stops it delivering to
        // this instance after the test ends.
        EventBus.getDefault().unregister(this);
        server.stop();
    }

    @Subscribe
    public void on(EventBusRefreshMe event) {
        events.add(event);
    }

    /**
     * Reads a stored string from the CustomSharedPreferences singleton, where the screens save the
     * user's name and head picture.
     */
    private static String pref(String key) {
        return CustomSharedPreferences.getInstance().getStringValue(key);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real decoding, as on the device host
    public void aNewHeadPictureIsUploadedAndShownOnMe() throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A 30 by 30 ARGB bitmap saved as PNG at quality 100 gives the picker result a real,
            // decodable image file to hand over.
            Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Captured after login so the final assertion shows the upload replaced whatever value was
        // stored.
        String before = pref("key_user_head_pic");
        events.clear();
        try (ActivityController<UserInfoActivity> controller = Robolectric.buildActivity(UserInfoActivity.class).setup()) {
            UserInfoActivity activity = controller.get();
            assertEquals("reader", ((TextView) activity.findViewById(R.id.user_name)).getText().toString());
            activity.findViewById(R.id.head_layout).performClick();
            // The click is expected to start a picture selector; its intent is answered below with
            // RESULT_OK and a one-path "selector_results" list.
            Intent select = shadowOf(activity).getNextStartedActivity();
            shadowOf(activity).receiveResult(select, Activity.RESULT_OK,
                    new Intent().putStringArrayListExtra("selector_results", new ArrayList<>(Arrays.asList(picture.getPath()))));
            // Blocks until the refresh event that follows the upload arrives, and only then
            // compares the stored head picture with the old one.
            TestSupport.waitUntil(() -> !events.isEmpty());
            assertNotEquals(before, pref("key_user_head_pic"));
        }
    }

    @Test
    public void aNameNeededAfterLoginCannotBeSkippedTakenNamesAreRefused() {
        events.clear();
        Intent noBack = new Intent(RuntimeEnvironment.getApplication(), ModifyUserNameActivity.class).putExtra("no_back", true);
        try (ActivityController<ModifyUserNameActivity> controller = Robolectric.buildActivity(ModifyUserNameActivity.class, noBack).setup()) {
            ModifyUserNameActivity activity = controller.get();
            // With "no_back" set, back must leave the screen open, so the name step cannot be
            // skipped.
            activity.onBackPressed();
            assertFalse(activity.isFinishing());
            EditText name = (EditText) activity.findViewById(R.id.user_name);
            name.setText("ana");
            // "ana" is answered as taken: the field shows the error text and the screen stays
            // open.
            shadowOf(activity).clickMenuItem(R.id.menu_save);
            TestSupport.waitUntil(() -> name.getError() != null);
            assertEquals("This user name is taken", name.getError().toString());
            assertFalse(activity.isFinishing());

            name.setText("reader2");
            shadowOf(activity).clickMenuItem(R.id.menu_save);
            // A free name closes the screen, is saved under "key_user_name" and posts exactly one
            // refresh event.
            TestSupport.waitUntil(activity::isFinishing);
            assertEquals("reader2", pref("key_user_name"));
            assertEquals(1, events.size());
        }
    }
}
