/*
 * Tests the feedback screen against the StubServer as a logged-in user. The first test writes a
 * real 40×30 PNG to the cache directory and returns its path as the image selector's result. It
 * then waits for the picture list to grow, saves, and checks the thank-you toast and the report
 * request the server logged. The second test saves with empty text and checks the field's error.
 * Each activity runs inside a try-with-resources ActivityController, so it is torn down when the
 * test ends.
 */
package com.beltebex.two.view.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.beltebex.two.R;
import com.beltebex.two.TestSupport;
import com.beltebex.two.view.login.LoginActivityTest;
import com.zfdang.multiple_images_selector.ImagesSelectorActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        // Login happens after the stub server is up, so both tests run as this user.
        LoginActivityTest.logIn("reader@example.com", "reader123");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real decoding, as on the device host
    public void feedbackWithAPictureUploadsItAndSendsTheReport() throws Exception {
        // The picture is written to the app's cache directory, and the activity reads it back by
        // the path returned at 387.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        try (ActivityController<FeedbackActivity> controller = Robolectric.buildActivity(FeedbackActivity.class).setup()) {
            FeedbackActivity activity = controller.get();
            RecyclerView pictures = (RecyclerView) activity.findViewById(R.id.feed_pic_list);
            // With no picture chosen yet, position 0 holds the add-picture cell.
            pictures.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.add_pic).performClick();
            Intent select = shadowOf(activity).getNextStartedActivity();
            assertEquals(ImagesSelectorActivity.class.getName(), select.getComponent().getClassName());
            // This stands in for the selector screen: its result lists the chosen file paths under
            // "selector_results".
            shadowOf(activity).receiveResult(select, Activity.RESULT_OK,
                    new Intent().putStringArrayListExtra("selector_results", new ArrayList<>(Arrays.asList(picture.getPath()))));
            // The list grows from one cell to two once the chosen picture is added.
            TestSupport.waitUntil(() -> pictures.getAdapter().getItemCount() == 2);

            ((EditText) activity.findViewById(R.id.feedback_message)).setText("Page 2 is blank");
            shadowOf(activity).clickMenuItem(R.id.menu_save);
            // Finishing marks the end of saving, so the toast and the logged requests are checked
            // only afterwards.
            TestSupport.waitUntil(activity::isFinishing);
            assertEquals("Thanks for your feedback", ShadowToast.getTextOfLatestToast());
            // The report names the uploaded picture by its tag id.
            assertTrue(server.requests().stream().anyMatch(r -> r.startsWith("POST user_report/create ") && r.contains("\"file_list\":\"")));
        }
    }

    @Test
    public void feedbackWithoutTextIsNotSent() {
        try (ActivityController<FeedbackActivity> controller = Robolectric.buildActivity(FeedbackActivity.class).setup()) {
            FeedbackActivity activity = controller.get();
            // With no text, saving sets an error on the message field instead of sending anything,
            // and the screen stays open.
            shadowOf(activity).clickMenuItem(R.id.menu_save);
            assertEquals(activity.getString(R.string.feedback_message_null),
                    ((EditText) activity.findViewById(R.id.feedback_message)).getError().toString());
            assertFalse(activity.isFinishing());
        }
    }
}
