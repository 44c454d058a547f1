/*
 * Opens the book screen for seed books 1, 2 and 3 against a stub server started for each test, and
 * checks what its details, chapter and comment lists show and where their taps and the menu lead.
 * setUp empties the read-mark and downloaded-chapter tables, so only marks a test stores itself
 * appear, and registers the test on the default EventBus to record shelf refresh events; tearDown
 * unregisters it and stops the server. The follow tests log in and read the shelf back from the
 * server, while the others act without a login. An ActivityController drives the lifecycle to
 * check that a screen sent to the background keeps its own book.
 */
package com.beltebex.two.view.book;

import static com.beltebex.two.TestSupport.waitUntil;
import static com.beltebex.two.view.book.BookTestSupport.count;
import static com.beltebex.two.view.book.BookTestSupport.post;
import static com.beltebex.two.view.book.BookTestSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.beltebex.two.R;
import com.beltebex.two.TestSupport;
import com.beltebex.two.entity.bookshelf.EventBusRefreshBookshelf;
import com.beltebex.two.entity.content.ReadedRealmEntity;
import com.beltebex.two.entity.download.ChapterInfoRealmEntity;
import com.beltebex.two.view.category.CategoryBookListActivity;
import com.beltebex.two.view.content.ContentViewActivity;
import com.beltebex.two.view.download.DownloadChapterListActivity;
import com.beltebex.two.utils.CustomSharedPreferences;
import com.beltebex.two.view.login.LoginActivity;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.gson.JsonArray;

import java.util.ArrayList;
import java.util.List;

import io.realm.Realm;
import io.realm.RealmObject;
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
import org.robolectric.shadows.ShadowDialog;
import stubserver.StubServer;

/** The book screen for seed book 1 (chapters 101-103, listed newest first; comments 2 and 1). */
@RunWith(RobolectricTestRunner.class)
public class BookInfoActivityTest {

    private StubServer server;
    /**
     * Filled by onMessageEvent in the order events arrive, so index 0 is the first follow and
     * index 1 the unfollow.
     */
    private final List<EventBusRefreshBookshelf> shelfRefreshes = new ArrayList<>();

    @Before
    public void setUp() {
        // Both tables are emptied in one transaction before the server starts, so marks left by
        // other tests don't show up.
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        for (Class<? extends RealmObject> model : List.of(ReadedRealmEntity.class, ChapterInfoRealmEntity.class)) {
            realm.where(model).findAll().deleteAllFromRealm();
        }
        realm.commitTransaction();
        server = TestSupport.startServer();
        // Registering makes this object's @Subscribe method receive refresh events posted while
        // the screen runs.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // Unregistering stops this test instance from receiving events posted by later tests.
        EventBus.getDefault().unregister(this);
        server.stop();
    }

    @Subscribe
    public void onMessageEvent(EventBusRefreshBookshelf event) {
        shelfRefreshes.add(event);
    }

    /** Opens the book screen as its callers do, with extra book_id, and waits for its three tabs. */
    private static BookInfoActivity open(String bookId) {
        return start(bookId).get();
    }

    private static ActivityController<BookInfoActivity> start(String bookId) {
        // The language is set to "en" before each opening, so the book data and follow requests
        // are read in English.
        CustomSharedPreferences.getInstance().putStringValue("language", "en");
        Fresco.initialize(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookInfoActivity.class).putExtra("book_id", bookId);
        ActivityController<BookInfoActivity> controller = Robolectric.buildActivity(BookInfoActivity.class, intent).setup();
        // Waits until the comment list can be found, which means the screen's tabs have been
        // built.
        TestSupport.waitUntil(() -> controller.get().findViewById(R.id.comment_list) != null);
        return controller;
    }

    /** Book 1's chapter 101 as the download list keeps a finished chapter. */
    private static void storeChapter101AsDownloaded() {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        ChapterInfoRealmEntity downloaded = new ChapterInfoRealmEntity();
        downloaded.setChapterId("101");
        downloaded.setBookId("1");
        // Status 3 is what the chapter list treats as a downloaded chapter.
        downloaded.setStatus(3);
        realm.insertOrUpdate(downloaded);
        realm.commitTransaction();
    }

    private static RecyclerView list(BookInfoActivity activity, int id) {
        return activity.findViewById(id);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void openingABookShowsItsDetailsChaptersAndComments() {
        BookInfoActivity activity = open("1");
        RecyclerView details = list(activity, R.id.book_detail_recycler_view);
        RecyclerView chapters = list(activity, R.id.chapter_list_recycler_view);
        RecyclerView comments = list(activity, R.id.comment_list);
        // Book 1 gives two detail rows, three chapters and two comments; the rows load
        // asynchronously, so the test polls until all three counts match.
        waitUntil(() -> count(details) == 2 && count(chapters) == 3 && count(comments) == 2);

        assertEquals("Blue Harbor", ((TextView) activity.findViewById(R.id.book_name)).getText().toString());
        assertEquals("Mira Tan", ((TextView) activity.findViewById(R.id.book_author)).getText().toString());
        assertTrue(text(row(details, 0), R.id.intro).contains("maps its tides"));
        assertEquals("Iron Lantern", text(row(details, 1), R.id.elite_book_name_1));
        // Row 0 is the newest chapter, 103, titled "3 Notes".
        assertEquals("3 Notes", text(row(chapters, 0), R.id.chapter_title));
        assertEquals("Waiting for the next map!", text(row(comments, 0), R.id.content));
    }

    @Test
    public void followThenUnfollowReachesTheShelf() {
        // The login result is kept and spliced into the follow/show request body, so the server
        // returns this user's shelf.
        String ana = BookTestSupport.login(server, BookTestSupport.ANA);
        BookInfoActivity activity = open("1");
        TextView follow = activity.findViewById(R.id.book_follow);
        // The button shows "Follow" only after the screen has learned this user doesn't follow the
        // book yet.
        waitUntil(() -> "Follow".contentEquals(follow.getText()));

        follow.performClick();
        waitUntil(() -> "Unfollow".contentEquals(follow.getText()));
        // The first refresh event, from following, is not a delete.
        assertFalse(shelfRefreshes.get(0).isDelete());
        // The server-side shelf now lists book 1, so following reached the server and not just the
        // button text.
        JsonArray shelf = post(server, "follow/show/", "{" + ana + ",\"lang\":\"en\"}").getAsJsonArray("list");
        assertEquals("1", shelf.get(0).getAsJsonObject().get("book_id").getAsString());
        // The result intent reports isFollowing true, so the screen that opened this one can
        // update.
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("isFollowing", false));

        follow.performClick();
        waitUntil(() -> "Follow".contentEquals(follow.getText()));
        // The second event, from unfollowing, is a delete, and the server shelf is empty again.
        assertTrue(shelfRefreshes.get(1).isDelete());
        assertEquals(0, post(server, "follow/show/", "{" + ana + ",\"lang\":\"en\"}").getAsJsonArray("list").size());
        assertFalse(shadowOf(activity).getResultIntent().getBooleanExtra("isFollowing", true));
    }

    @Test
    public void followingNeedsALogin() {
        BookInfoActivity activity = open("1");
        // Without a login, the test only waits for the details before tapping follow.
        waitUntil(() -> count(list(activity, R.id.book_detail_recycler_view)) > 0);

        activity.findViewById(R.id.book_follow).performClick();
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // LoginActivity gets from_activity_tag 2 naming its caller, and no shelf refresh event was
        // posted.
        assertEquals(2, login.getIntExtra("from_activity_tag", 0));
        assertTrue(shelfRefreshes.isEmpty());
    }

    @Test
    public void readAndChapterTapsOpenTheReaderWithTheMarksShown() {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        // Chapter 102 of book 1 is stored as read, which the screen marks and uses as the place to
        // resume.
        ReadedRealmEntity readed = new ReadedRealmEntity();
        readed.setChapterId("102");
        readed.setBookId("1");
        realm.insertOrUpdate(readed);
        realm.commitTransaction();
        storeChapter101AsDownloaded();
        BookInfoActivity activity = open("1");
        RecyclerView chapters = list(activity, R.id.chapter_list_recycler_view);
        waitUntil(() -> count(chapters) == 3);

        // With chapters newest first, 103, 102, 101, row 1 is chapter 102, the read one, so its
        // title uses colorPrimary.
        TextView reading = row(chapters, 1).findViewById(R.id.chapter_title);
        assertEquals(ContextCompat.getColor(activity, R.color.colorPrimary), reading.getCurrentTextColor());
        // Row 2 is chapter 101, stored as downloaded, so its downloaded mark is visible; row 1 has
        // none.
        assertEquals(View.VISIBLE, row(chapters, 2).findViewById(R.id.chapter_downloaded).getVisibility());
        assertEquals(View.GONE, row(chapters, 1).findViewById(R.id.chapter_downloaded).getVisibility());

        activity.findViewById(R.id.book_read).performClick();
        Intent reader = shadowOf(activity).getNextStartedActivity();
        assertEquals(ContentViewActivity.class.getName(), reader.getComponent().getClassName());
        // Read resumes at the read chapter 102 and passes the book name and the book's URL on the
        // stub server.
        assertEquals("102", reader.getStringExtra("chapter_id"));
        assertEquals("Blue Harbor", reader.getStringExtra("book_name"));
        assertEquals(server.baseUrl() + "book/1/", reader.getStringExtra("bookUrl"));

        // Tapping row 0 opens that row's chapter, 103.
        row(chapters, 0).performClick();
        assertEquals("103", shadowOf(activity).getNextStartedActivity().getStringExtra("chapter_id"));
    }

    @Test
    public void aBookSeenAgainAfterAnotherKeepsItsOwnMarksAndComments() {
        BookTestSupport.login(server, BookTestSupport.ANA);
        storeChapter101AsDownloaded();
        ActivityController<BookInfoActivity> first = start("1");
        RecyclerView chapters = list(first.get(), R.id.chapter_list_recycler_view);
        waitUntil(() -> count(chapters) == 3);
        // Pausing and stopping the first screen puts it in the background, as opening another
        // screen does.
        first.pause().stop();

        BookInfoActivity second = open("2");
        waitUntil(() -> count(list(second, R.id.comment_list)) > 0);
        second.findViewById(R.id.book_write_comment).performClick();
        // The comment button on the second screen opens the comment screen for book 2.
        assertEquals("2", shadowOf(second).getNextStartedActivity().getStringExtra("book_id"));
        // Nothing was started from the first screen while the second was in front.
        assertNull(shadowOf(first.get()).getNextStartedActivity());
        second.finish();

        // After coming back, the first screen still marks its own chapter 101 as downloaded and
        // opens comments for book 1.
        first.restart().resume();
        assertEquals(View.VISIBLE, row(chapters, 2).findViewById(R.id.chapter_downloaded).getVisibility());
        first.get().findViewById(R.id.book_write_comment).performClick();
        assertEquals("1", shadowOf(first.get()).getNextStartedActivity().getStringExtra("book_id"));

        // recreate builds a new activity instance, so the details list is looked up again and
        // waited on before reading it.
        first.recreate();
        RecyclerView details = list(first.get(), R.id.book_detail_recycler_view);
        waitUntil(() -> count(details) > 0);
        assertTrue(text(row(details, 0), R.id.intro).contains("maps its tides"));
    }

    @Test
    public void detailsAndMenuOpenACategoryAnotherBookAndTheDownloads() {
        BookInfoActivity activity = open("1");
        RecyclerView details = list(activity, R.id.book_detail_recycler_view);
        waitUntil(() -> count(details) == 2);

        // The download menu item opens the download list for book 1, with fromBook set.
        shadowOf(activity).clickMenuItem(R.id.menu_download);
        Intent downloads = shadowOf(activity).getNextStartedActivity();
        assertEquals(DownloadChapterListActivity.class.getName(), downloads.getComponent().getClassName());
        assertEquals("1", downloads.getStringExtra("bookId"));
        assertTrue(downloads.getBooleanExtra("fromBook", false));

        ((android.view.ViewGroup) row(details, 0).findViewById(R.id.tag_layout)).getChildAt(0).performClick();
        Intent category = shadowOf(activity).getNextStartedActivity();
        assertEquals(CategoryBookListActivity.class.getName(), category.getComponent().getClassName());
        assertEquals("Action", category.getStringExtra("category_name"));

        // The first recommended book is book 2; opening it starts a new book screen and finishes
        // this one.
        row(details, 1).findViewById(R.id.elite_book_1_root).performClick();
        Intent other = shadowOf(activity).getNextStartedActivity();
        assertEquals(BookInfoActivity.class.getName(), other.getComponent().getClassName());
        assertEquals("2", other.getStringExtra("book_id"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void adultBookWarnsOnceAndReadWithoutHistoryShowsTheChapters() {
        BookInfoActivity activity = open("3");
        RecyclerView chapters = list(activity, R.id.chapter_list_recycler_view);
        waitUntil(() -> count(chapters) == 2);
        // Book 3 shows a warning row at the top of its chapter list, which makes two rows in all.
        assertEquals(activity.getString(R.string.chapter_list_warning), text(row(chapters, 0), R.id.chapter_title));

        row(chapters, 0).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button closes the warning, and the main looper is idled so the list change
        // is applied.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The count drops from 2 to 1 once the warning is answered.
        assertEquals(1, count(chapters));

        activity.findViewById(R.id.book_read).performClick();
        // With nothing read, Read switches the pager to page 1 instead of starting the reader.
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.book_view_pager)).getCurrentItem());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
