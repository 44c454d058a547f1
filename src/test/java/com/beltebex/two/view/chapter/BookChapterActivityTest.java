/*
 * Tests the chapter picker for book 1 against a StubServer and the default Realm. setUp deletes
 * all read-history and download records, so each test starts from the records it writes itself.
 * Each test starts its own server, opens the activity with book_id "1" and waits for the list to
 * fill. The checks cover the result intent of a picked chapter, the sort menu reversing the order,
 * title colours and download marks that come from Realm, and a retry row when the server is down.
 */
package com.beltebex.two.view.chapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.beltebex.two.R;
import com.beltebex.two.TestSupport;
import com.beltebex.two.entity.content.ReadedRealmEntity;
import com.beltebex.two.entity.download.ChapterInfoRealmEntity;
import com.beltebex.two.view.content.ContentViewActivityTest;

import io.realm.Realm;
import io.realm.RealmObject;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** The chapter picker for book 1 (chapters 101, 102, 103; the server lists the newest first). */
@RunWith(RobolectricTestRunner.class)
public class BookChapterActivityTest {

    /**
     * Assigned inside each test, so Realm records can be written before the server starts and the
     * activity opens. tearDown stops whichever instance is current.
     */
    private StubServer server;

    @Before
    public void setUp() {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        // Both models are cleared in one transaction, so no history from an earlier test changes
        // row colours or marks.
        for (Class<? extends RealmObject> model : List.of(ReadedRealmEntity.class, ChapterInfoRealmEntity.class)) {
            realm.where(model).findAll().deleteAllFromRealm();
        }
        realm.commitTransaction();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static BookChapterActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookChapterActivity.class)
                .putExtra("book_id", "1").putExtra("book_name", "Blue Harbor");
        return Robolectric.buildActivity(BookChapterActivity.class, intent).setup().get();
    }

    private static View row(BookChapterActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.chapter_list_recycler_view);
        // Idling lets pending adapter updates reach the list before it is laid out and the row is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        ContentViewActivityTest.layOut(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String title(View row) {
        return ((TextView) row.findViewById(R.id.chapter_title)).getText().toString();
    }

    private static RecyclerView.Adapter<?> adapter(BookChapterActivity activity) {
        return ((RecyclerView) activity.findViewById(R.id.chapter_list_recycler_view)).getAdapter();
    }

    @Test
    public void thePickedChapterGoesBackToTheReader() {
        server = TestSupport.startServer();
        BookChapterActivity activity = open();
        TestSupport.waitUntil(() -> adapter(activity).getItemCount() == 3);

        // Chapters are listed newest first, so position 1 is the middle chapter "2 The Map", id
        // 102.
        View row = row(activity, 1);
        assertEquals("2 The Map", title(row));
        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Picking a chapter finishes the activity with RESULT_OK and chapter_id 102. is_new is
        // read with a default of true, so a missing extra also fails the check.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("102", result.getStringExtra("chapter_id"));
        assertFalse(result.getBooleanExtra("is_new", true));
    }

    @Test
    public void theSortButtonTurnsTheListAround() {
        server = TestSupport.startServer();
        BookChapterActivity activity = open();
        TestSupport.waitUntil(() -> adapter(activity).getItemCount() == 3);
        // After sorting, the oldest chapter comes first: "1 The Tide" at position 0 and "3 Notes"
        // at position 2.
        shadowOf(activity).clickMenuItem(R.id.menu_sort);
        assertEquals("1 The Tide", title(row(activity, 0)));
        assertEquals("3 Notes", title(row(activity, 2)));
    }

    @Test
    public void rowsMarkTheChapterBeingReadTheReadAndTheDownloaded() {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        // Chapter 101 is read at timestamp 1 and chapter 102 at timestamp 2, so 102 is the later
        // of the two.
        String[][] readed = {{"101", "1"}, {"102", "2"}};
        for (String[] r : readed) {
            ReadedRealmEntity entity = new ReadedRealmEntity();
            entity.setChapterId(r[0]);
            entity.setBookId("1");
            entity.setTimestamp(Long.parseLong(r[1]));
            realm.insertOrUpdate(entity);
        }
        // Chapter 103 gets a download record, and the test expects its row to show the download
        // mark.
        ChapterInfoRealmEntity downloaded = new ChapterInfoRealmEntity();
        downloaded.setChapterId("103");
        downloaded.setBookId("1");
        downloaded.setStatus(3);
        realm.insertOrUpdate(downloaded);
        realm.commitTransaction();

        server = TestSupport.startServer();
        BookChapterActivity activity = open();
        TestSupport.waitUntil(() -> adapter(activity).getItemCount() == 3);

        // Rows run newest first: 103 downloaded and unread, 102 read last, then 101 read earlier.
        // The arrays give each row's expected title colour and whether its download mark is
        // visible.
        int[] colours = {R.color.color_font_5, R.color.colorPrimary, R.color.color_font_light_grey};
        boolean[] marked = {true, false, false};
        for (int i = 0; i < 3; i++) {
            View row = row(activity, i);
            assertEquals(ContextCompat.getColor(activity, colours[i]),
                    ((TextView) row.findViewById(R.id.chapter_title)).getCurrentTextColor());
            assertEquals(marked[i], row.findViewById(R.id.chapter_downloaded).getVisibility() == View.VISIBLE);
        }
    }

    @Test
    public void withoutTheServerOneRowOffersToTryAgain() {
        server = TestSupport.startServer();
        // Started and then stopped, so the first load fails while server is still set for
        // tearDown.
        server.stop();
        BookChapterActivity activity = open();
        TestSupport.waitUntil(() -> adapter(activity).getItemCount() == 1);
        View row = row(activity, 0);
        assertEquals(activity.getString(R.string.chapter_list_no_network), title(row));

        server = TestSupport.startServer();
        // Tapping the no-network row retries the load. With the restarted server all three
        // chapters load, and the newest, "3 Notes", comes first again.
        row.performClick();
        TestSupport.waitUntil(() -> adapter(activity).getItemCount() == 3);
        assertEquals("3 Notes", title(row(activity, 0)));
    }
}
