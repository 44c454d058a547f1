/*
 * Opens MessageActivity for a user logged in during setUp, and checks the list's order, what
 * tapping a row starts and the loading of older messages on scroll. setUp logs in through
 * LoginActivityTest.logIn and drains the application's queue of started activities, so later
 * checks only see what the message screen starts. The expected strings are the rows' texts as
 * ScreenText reads them, separated by " | ".
 */
package com.beltebex.two.view.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.beltebex.two.R;
import com.beltebex.two.TestSupport;
import com.beltebex.two.view.DiscoverData;
import com.beltebex.two.view.ScreenText;
import com.beltebex.two.view.login.LoginActivityTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        LoginActivityTest.logIn("reader@example.com", "reader123");
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the login screen's permission request
        }
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Same as LoginActivityTest.click but for a view found by text; the looper is idled so work
     * posted by the click has run before the check.
     */
    private static void click(View row) {
        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void messagesNewestFirstAndAPlainOneOpensNothing() {
        MessageActivity activity = Robolectric.buildActivity(MessageActivity.class).setup().get();
        View list = activity.findViewById(R.id.message_recycler_view);
        // The expected text fixes the order: the reply first, then the like notice, then the
        // new-chapter message.
        TestSupport.waitUntil(() -> ScreenText.of(list).contains("Reply | ana liked your comment. | New chapter"));

        // The text view's parent is the clicked row.
        click((View) ScreenText.find(list, "ana liked your comment.").getParent());
        // A null result means the plain message started no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aWebsiteMessageOpensTheSiteAndScrollingLoadsTheOlderMessages() {
        DiscoverData.morePages(server);
        LoginActivityTest.logIn("reader@example.com", "reader123");
        MessageActivity activity = Robolectric.buildActivity(MessageActivity.class).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.message_recycler_view);
        // The first page holds 20 messages, and after one scroll to the end the count reaches 28,
        // so the older page adds 8.
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 20);
        click(list.getChildAt(0));
        Intent site = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("https://www.example.com", site.getDataString());

        DiscoverData.scrollToEnd(list);
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 28);
        // A second scroll to the end lays out the newly added rows, so their text can be read.
        DiscoverData.scrollToEnd(list);
        assertTrue(ScreenText.of(list).contains("Welcome to Manga Talk!"));
    }
}
