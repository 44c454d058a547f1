/*
 * Hosts the newest-books fragment against the stub server. The first test checks that the first
 * page holds 20 books with the most recently updated one first, and that scrolling to the end
 * loads the rest, up to 25. The second test sets show_ads to 3 in the server's config and expects
 * the list's adapter to be a MoPub ad adapter showing both ad rows and books.
 */
package com.beltebex.two.view.tab2.newest;

import static org.junit.Assert.assertTrue;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;

import com.beltebex.two.R;
import com.beltebex.two.TestSupport;
import com.beltebex.two.view.DiscoverData;
import com.beltebex.two.view.ScreenText;
import com.beltebex.two.view.tab1.Tab1TestSupport;
import com.mopub.nativeads.MoPubRecyclerAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class NewestFragmentTest {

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
    public void latestUpdatedFirstAndTheNextPageOnScroll() {
        DiscoverData.morePages(server);
        AppCompatActivity activity = Tab1TestSupport.host(NewestFragment.newInstance()).get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.newest_book_list);
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 20);
        // Each row's texts run name, author, genre, latest chapter and view count, and Night
        // Garden leads here.
        assertTrue(ScreenText.of(list).startsWith("Night Garden | L. Grey | Romance | Night Garden 1 Bloom | 880 views | Blue Harbor"));
        DiscoverData.scrollToEnd(list);
        // Only five more rows arrive, so 25 is the full list in this test.
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 25);
    }

    @Test
    public void showAds3WrapsTheListInMoPubAdRows() {
        // The config is changed before the fragment is hosted so the first load already sees
        // show_ads 3.
        server.settings().getAsJsonObject("config").addProperty("show_ads", 3);
        AppCompatActivity activity = Tab1TestSupport.host(NewestFragment.newInstance()).get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.newest_book_list);
        // The wait covers both an ad row and a book row, since the adapter is checked only after
        // content is present.
        TestSupport.waitUntil(() -> ScreenText.find(list, "Ad") != null && ScreenText.of(list).contains("Night Garden"));
        assertTrue(list.getAdapter() instanceof MoPubRecyclerAdapter);
    }
}
