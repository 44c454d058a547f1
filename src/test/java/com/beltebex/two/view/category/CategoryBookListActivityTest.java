/*
 * Tests the genre book list, opened with a category id and name, against a StubServer started and
 * stopped around each test. Screen content is compared as text through ScreenText, in the " |
 * "-joined strings the assertions show. One test checks the listed books and the three filter
 * rows, taps filters and then a book. The other scrolls to the end to load a second page. Each
 * step waits for the server-backed list to update.
 */
package com.beltebex.two.view.category;

import static org.junit.Assert.assertEquals;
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
import com.beltebex.two.view.book.BookInfoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CategoryBookListActivityTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static CategoryBookListActivity open(String categoryId, String categoryName) {
        // The category's id and name reach the activity as intent extras.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CategoryBookListActivity.class)
                .putExtra("category_id", categoryId).putExtra("category_name", categoryName);
        return Robolectric.buildActivity(CategoryBookListActivity.class, intent).setup().get();
    }

    @Test
    public void aGenresBooksUnderItsFiltersAndAFilterChangeNarrowsThem() {
        CategoryBookListActivity activity = open("1", "Action");
        RecyclerView books = (RecyclerView) activity.findViewById(R.id.filter_books);
        // Waits on both the count and the first row's text, since the count alone can be right
        // before the rows show the expected book.
        TestSupport.waitUntil(() -> books.getAdapter().getItemCount() == 2
                && ScreenText.of(books).startsWith("Iron Lantern | K. Obi | Action | Iron Lantern 2 Dawn | 3400 views | "));
        // Each filter row lists its heading first and then its options.
        assertEquals("alphabetic | B | I | N | ", ScreenText.of(activity.findViewById(R.id.filter_alphabetic)));
        assertEquals("status | Completed | Ongoing | ", ScreenText.of(activity.findViewById(R.id.filter_status)));
        assertEquals("sort | Most viewed | Latest update | Name | ", ScreenText.of(activity.findViewById(R.id.filter_sort)));

        // Picking Ongoing narrows 2 books to 1, Blue Harbor. Tapping the "status" heading
        // afterwards brings both books back.
        ScreenText.find(activity.findViewById(R.id.filter_status), "Ongoing").performClick();
        TestSupport.waitUntil(() -> books.getAdapter().getItemCount() == 1 && ScreenText.of(books).startsWith("Blue Harbor"));
        ScreenText.find(activity.findViewById(R.id.filter_status), "status").performClick();
        TestSupport.waitUntil(() -> books.getAdapter().getItemCount() == 2);

        ((View) ScreenText.find(books, "Iron Lantern").getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent book = shadowOf(activity).getNextStartedActivity();
        assertEquals(BookInfoActivity.class.getName(), book.getComponent().getClassName());
        // The tapped book, Iron Lantern, opens with book_id "2".
        assertEquals("2", book.getStringExtra("book_id"));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() {
        // Category 2 loads 20 books first. Reaching the end of the list loads a further page,
        // making 22.
        DiscoverData.morePages(server);
        CategoryBookListActivity activity = open("2", "Comedy");
        RecyclerView books = (RecyclerView) activity.findViewById(R.id.filter_books);
        TestSupport.waitUntil(() -> books.getAdapter().getItemCount() == 20);
        DiscoverData.scrollToEnd(books);
        TestSupport.waitUntil(() -> books.getAdapter().getItemCount() == 22);
        // Scrolls to the last index, 21, and idles so the row is bound before its text is read.
        books.scrollToPosition(21);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ScreenText.of(books).contains("Extra 22"));
    }
}
