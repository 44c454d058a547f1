/*
 * Tests the hot comment list loaded from the StubServer. The h2000dp qualifier makes the screen
 * tall enough for all rows, down to the "No more" footer, to be laid out and read by ScreenText.
 * The first test checks the row order, the ad row and that refreshing has stopped. The second
 * starts with the server stopped, waits for the retry button, restarts the server and checks that
 * a tap loads the list and removes the button.
 */
package com.beltebex.two.view.hot_comment_list;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.beltebex.two.R;
import com.beltebex.two.TestSupport;
import com.beltebex.two.view.ScreenText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class HotCommentListActivityTest {

    private StubServer server;

    @Before
    public void start() {
        server = TestSupport.startServer();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void mostLikedFirstWithTheNativeAdRow() {
        HotCommentListActivity activity = Robolectric.buildActivity(HotCommentListActivity.class).setup().get();
        View list = activity.findViewById(R.id.popular_comment_list);
        // The footer appears only after loading ends, so it marks the point where the list is
        // complete.
        TestSupport.waitUntil(() -> ScreenText.of(list).contains("No more"));
        String shown = ScreenText.of(list);
        // The third row is the AdMob app-install ad.
        assertTrue(shown, shown.matches(".*Best ending this year\\..*The tide chapter is beautiful\\..*"
                + "Ad \\| Placeholder ad \\| Open \\|.*Waiting for the next map!.*No more \\| "));
        assertFalse(((SwipeRefreshLayout) activity.findViewById(R.id.swipeRefreshLayout)).isRefreshing());
    }

    @Test
    public void aFailedFirstLoadShowsReloadWhichLoadsAgain() {
        // The server is stopped before the activity is built, so its first request fails.
        server.stop();
        HotCommentListActivity activity = Robolectric.buildActivity(HotCommentListActivity.class).setup().get();
        View list = activity.findViewById(R.id.popular_comment_list);
        String retry = activity.getString(R.string.no_network_place_holder_button);
        TestSupport.waitUntil(() -> ScreenText.find(list, retry) != null);

        // The new server goes into the field so that tearDown stops this one.
        server = TestSupport.startServer();
        ScreenText.find(list, retry).performClick();
        TestSupport.waitUntil(() -> ScreenText.of(list).contains("Best ending this year."));
        // After a successful reload, the retry button is gone.
        assertNull(ScreenText.find(list, retry));
    }
}
