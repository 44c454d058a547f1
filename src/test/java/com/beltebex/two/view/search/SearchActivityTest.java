/*
 * Tests SearchActivity, where typing into the box alone starts a search. Keywords are kept in
 * DBUtils' search history, which is listed while the box is empty; tapping an entry searches
 * again, and a long tap with confirmation deletes it. The second test turns ads on with mode 1 and
 * expects the results adapter to be a MoPubRecyclerAdapter, with paging on scroll. setUp deletes
 * all search history, so each test starts with none listed.
 */
package com.beltebex.two.view.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.beltebex.two.R;
import com.beltebex.two.TestSupport;
import com.beltebex.two.constants.Constants;
import com.beltebex.two.utils.CustomSharedPreferences;
import com.beltebex.two.utils.DBUtils;
import com.beltebex.two.view.DiscoverData;
import com.beltebex.two.view.ScreenText;
import com.beltebex.two.view.book.BookInfoActivity;
import com.mopub.nativeads.MoPubRecyclerAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        DBUtils.getInstance().deleteAllSearchHistory();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aSearchOpensABookKeepsTheKeywordWhichSearchesAgainAndALongTapClearsIt() {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        EditText box = (EditText) activity.findViewById(R.id.search_edit_text);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.search_list);
        box.setText("harbor");
        // The only result for "harbor" is Blue Harbor; comparing with equals rather than
        // startsWith also proves no other row appears.
        TestSupport.waitUntil(() -> ScreenText.of(list).equals("Blue Harbor | Mira Tan | Action,Romance | Blue Harbor 3 Notes | 1520 views | "));
        ((View) ScreenText.find(list, "Blue Harbor").getParent()).performClick();
        Intent book = shadowOf(activity).getNextStartedActivity();
        assertEquals(BookInfoActivity.class.getName(), book.getComponent().getClassName());
        // The Blue Harbor row passes book_id "1".
        assertEquals("1", book.getStringExtra("book_id"));

        box.setText("");
        // Idling the looper lets the emptied box switch the list to history, which now holds the
        // keyword saved by the search.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("harbor | ", ScreenText.of(list));
        ScreenText.find(list, "harbor").performClick();
        // Tapping the history entry puts its keyword back in the box and runs the search again.
        assertEquals("harbor", box.getText().toString());
        TestSupport.waitUntil(() -> ScreenText.of(list).startsWith("Blue Harbor"));

        box.setText("");
        shadowOf(Looper.getMainLooper()).idle();
        ScreenText.find(list, "harbor").performLongClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The long tap opens a confirmation dialog; its positive button removes the entry, which
        // empties the list and the database.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", ScreenText.of(list));
        assertEquals(0, DBUtils.getInstance().getAllSearchHistory().size());
    }

    @Test
    public void withAdsTheResultsCarryMoPubRowsAndScrollingLoadsTheNextPage() {
        DiscoverData.morePages(server);
        // Ad mode 1 is stored before the screen is built, so the screen has it from the start.
        CustomSharedPreferences.getInstance().putIntValue(Constants.KEY_OF_SHOW_ADS, 1);
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.search_list);
        ((EditText) activity.findViewById(R.id.search_edit_text)).setText("extra");
        // The wait covers both the first result and an "Ad" row, since the ads can arrive at a
        // different time from the results.
        TestSupport.waitUntil(() -> ScreenText.of(list).startsWith("Extra 01") && ScreenText.find(list, "Ad") != null);
        assertTrue(list.getAdapter() instanceof MoPubRecyclerAdapter);
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) activity.findViewById(R.id.swipeRefreshLayout);
        DiscoverData.scrollToEnd(list);
        // The refresh indicator turning off marks the next page as loaded; the second scroll lays
        // out its rows so "Extra 22" can be read.
        TestSupport.waitUntil(() -> !refresh.isRefreshing());
        DiscoverData.scrollToEnd(list);
        assertTrue(ScreenText.of(list).contains("Extra 22"));
    }
}
