/*
 * Hosts the popular-books fragment against the stub server. It checks that the most viewed book
 * comes first, that scrolling loads a second page, and that a book row opens the book screen; a
 * RESULT_OK with isFollowing true must then add a Following label to that book's row. Other tests
 * cover a next page that fails and is asked for again on a later scroll, the AdMob row placed
 * ahead of the books when show_ads is 1, and the Retry row shown when no server answers.
 */
package com.beltebex.two.view.tab2.popular;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.beltebex.two.R;
import com.beltebex.two.TestSupport;
import com.beltebex.two.http.APIConstants;
import com.beltebex.two.utils.CustomSharedPreferences;
import com.beltebex.two.view.DiscoverData;
import com.beltebex.two.view.ScreenText;
import com.beltebex.two.view.book.BookInfoActivity;
import com.beltebex.two.view.tab1.Tab1TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PopularFragmentTest {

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
    public void mostViewedFirstNextPageOnScrollAndAFollowFromTheBookShows() {
        DiscoverData.morePages(server);
        AppCompatActivity activity = Tab1TestSupport.host(PopularFragment.newInstance()).get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.popular_book_list);
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 20);
        // Iron Lantern has 3400 views and leads the list.
        assertTrue(ScreenText.of(list).startsWith("Iron Lantern | K. Obi | Action | Iron Lantern 2 Dawn | 3400 views | Blue Harbor"));
        DiscoverData.scrollToEnd(list);
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 25);

        list.scrollToPosition(0);
        // After scrolling back to the top the wait lets the first rows be bound again before one
        // is looked up.
        TestSupport.waitUntil(() -> ScreenText.find(list, "Blue Harbor") != null);
        ((View) ScreenText.find(list, "Blue Harbor").getParent()).performClick();
        Intent book = shadowOf(activity).getNextStartedActivity();
        assertEquals(BookInfoActivity.class.getName(), book.getComponent().getClassName());
        assertEquals("1", book.getStringExtra("book_id"));
        // There is no Following label before the book screen returns its result.
        assertNull(ScreenText.find(list, "Following"));
        // Feeds the book screen's result back to the activity, as if the user followed the book
        // there.
        shadowOf(activity).receiveResult(book, Activity.RESULT_OK, new Intent().putExtra("isFollowing", true));
        TestSupport.waitUntil(() -> ScreenText.find(list, "Following") != null);
    }

    @Test
    public void aNextPageThatFailedIsAskedForAgainOnTheNextScroll() {
        DiscoverData.morePages(server);
        AppCompatActivity activity = Tab1TestSupport.host(PopularFragment.newInstance()).get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.popular_book_list);
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) activity.findViewById(R.id.swipeRefreshLayout);
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 20);
        // The URL is changed after page 1 so only the next-page request fails.
        CustomSharedPreferences.getInstance().putStringValue(APIConstants.KEY_OF_SERVER_URL, "http://127.0.0.1:1/");
        DiscoverData.scrollToEnd(list);
        // The spinner turning off marks the failed request as finished.
        TestSupport.waitUntil(() -> !swipe.isRefreshing());

        CustomSharedPreferences.getInstance().putStringValue(APIConstants.KEY_OF_SERVER_URL, server.baseUrl());
        list.scrollToPosition(0);
        // The list must be back at the top first, so the next scroll to the end is a fresh scroll
        // that can ask for page 2 again.
        TestSupport.waitUntil(() -> !list.canScrollVertically(-1));
        DiscoverData.scrollToEnd(list);
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 25);
    }

    @Test
    public void showAds1PutsAnAdMobNativeRowAheadOfThePage() {
        server.settings().getAsJsonObject("config").addProperty("show_ads", 1);
        AppCompatActivity activity = Tab1TestSupport.host(PopularFragment.newInstance()).get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.popular_book_list);
        // With show_ads 1 the ad row is the first row, ahead of the first book.
        TestSupport.waitUntil(() -> ScreenText.of(list).startsWith("Ad | Placeholder ad | Open | Iron Lantern"));
    }

    @Test
    public void withoutTheServerTheRetryRowLoadsTheBooks() {
        server.stop();
        AppCompatActivity activity = Tab1TestSupport.host(PopularFragment.newInstance()).get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.popular_book_list);
        TestSupport.waitUntil(() -> ScreenText.find(list, "Retry") != null);
        // The error row's message opens the list's text, ahead of the Retry button.
        assertTrue(ScreenText.of(list).startsWith("Nothing could be loaded"));

        server = TestSupport.startServer();
        ScreenText.find(list, "Retry").performClick();
        TestSupport.waitUntil(() -> ScreenText.of(list).startsWith("Iron Lantern"));
    }
}
