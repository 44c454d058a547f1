/*
 * Checks NewBookActivity against a StubServer with DiscoverData's extra pages. It covers the
 * toolbar title, the order of the first page, a second page loaded on scroll, and a tap that opens
 * BookInfoActivity with the book's id.
 */
package com.beltebex.two.view.newbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.beltebex.two.R;
import com.beltebex.two.TestSupport;
import com.beltebex.two.view.DiscoverData;
import com.beltebex.two.view.ScreenText;
import com.beltebex.two.view.book.BookInfoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class NewBookActivityTest {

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
    public void newestAddedFirstNextPageOnScrollAndABookOpens() {
        DiscoverData.morePages(server);
        NewBookActivity activity = Robolectric.buildActivity(NewBookActivity.class).setup().get();
        assertEquals("New books", ((Toolbar) activity.findViewById(R.id.custom_toolbar)).getTitle());
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.new_book_list);
        // The first page has 20 books; scrolling to the end raises the count to 25, so the next
        // page adds 5.
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 20);
        // Each row reads title, author, genre, latest chapter and view count, and the first row
        // must be Night Garden.
        assertTrue(ScreenText.of(list).startsWith("Night Garden | L. Grey | Romance | Night Garden 1 Bloom | 880 views | Blue Harbor"));
        DiscoverData.scrollToEnd(list);
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 25);

        // After scrollToEnd the first row may no longer be laid out, so the list goes back to the
        // top and waits until its text can be found again.
        list.scrollToPosition(0);
        TestSupport.waitUntil(() -> ScreenText.find(list, "Night Garden") != null);
        ((View) ScreenText.find(list, "Night Garden").getParent()).performClick();
        Intent book = shadowOf(activity).getNextStartedActivity();
        assertEquals(BookInfoActivity.class.getName(), book.getComponent().getClassName());
        // The tapped Night Garden row passes book_id "3".
        assertEquals("3", book.getStringExtra("book_id"));
    }
}
