/*
 * Drives the reader screen through its intent extras and checks what it shows in both reading
 * modes. The scroll list holds picture paths plus previous and next chapter markers, and the
 * pager's pages are web views loaded with HTML. setUp empties the read, history,
 * downloaded-chapter and picture tables, so no test sees another's reading record. Most tests then
 * start the stub server themselves, while the downloaded-chapter test runs without one. Chapters
 * load over the network or after EventBus posts, so tests poll with waitUntil for an expected page
 * instead of asserting at once.
 */
package com.beltebex.two.view.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.beltebex.two.R;
import com.beltebex.two.TestSupport;
import com.beltebex.two.entity.content.EventBusControlToolBar;
import com.beltebex.two.entity.content.EventBusNextChapter;
import com.beltebex.two.entity.content.EventBusScrollControlToolBar;
import com.beltebex.two.entity.content.ReadedRealmEntity;
import com.beltebex.two.entity.download.ChapterInfoRealmEntity;
import com.beltebex.two.entity.download.DownloadPicUrlEntity;
import com.beltebex.two.entity.history.HistoryEntity;
import com.beltebex.two.utils.CustomSharedPreferences;
import com.beltebex.two.utils.DBUtils;
import com.beltebex.two.utils.FileUtils;
import com.beltebex.two.view.chapter.BookChapterActivity;
import com.beltebex.two.view.feedback.FeedbackActivity;

import io.realm.Realm;
import io.realm.RealmObject;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The reader against the replacement server (book 1: chapters 101, 102 and 103) and from downloaded files. */
@RunWith(RobolectricTestRunner.class)
public class ContentViewActivityTest {

    private StubServer server;

    @Before
    public void setUp() {
        Realm realm = Realm.getDefaultInstance();
        // All four tables are cleared in one write transaction. beginTransaction and
        // commitTransaction must stay paired, or the default Realm is left inside an open write.
        realm.beginTransaction();
        for (Class<? extends RealmObject> model : List.of(ReadedRealmEntity.class, HistoryEntity.class,
                ChapterInfoRealmEntity.class, DownloadPicUrlEntity.class)) {
            realm.where(model).findAll().deleteAllFromRealm();
        }
        realm.commitTransaction();
        CustomSharedPreferences.getInstance().putStringValue("language", "en");
    }

    @After
    public void tearDown() {
        // The server is null when a test never started one, as in the downloaded-chapter test.
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Every test opens book 1 with the same title, author, cover and URL; only the chapter id and
     * the show_ads value change. setup() runs the activity through create, start and resume, so
     * loading has already begun when this returns.
     */
    private static ContentViewActivity open(String chapterId, int showAds) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContentViewActivity.class)
                .putExtra("book_id", "1").putExtra("author", "M. Sol").putExtra("book_name", "Blue Harbor")
                .putExtra("cover", "cover.png").putExtra("bookUrl", "book/1/")
                .putExtra("chapter_id", chapterId).putExtra("show_ads", showAds);
        return Robolectric.buildActivity(ContentViewActivity.class, intent).setup().get();
    }

    /** The scroll mode's rows: "<" and ">" for the chapter rows, else the picture's file name. */
    private static List<String> rows(ContentViewActivity activity) {
        List<String> rows = new ArrayList<>();
        // Items are either chapter-row markers or path strings; anything else would fail the
        // String cast. A path is reduced to the text after its last slash, so a local path ending
        // in 0.png gives "0.png". A string with no slash stays whole, because lastIndexOf returns
        // -1 and substring(0) keeps everything.
        for (Object item : activity.items) {
            rows.add(item instanceof TagPre ? "<" : item instanceof TagNext ? ">"
                    : ((String) item).substring(((String) item).lastIndexOf('/') + 1));
        }
        return rows;
    }

    private static void waitForPage(ContentViewActivity activity, String name) {
        // Chapter pages arrive asynchronously, so this polls until a given picture name shows up
        // among the rows.
        TestSupport.waitUntil(() -> rows(activity).contains(name));
    }

    /** Clicks the row at position of the scroll mode's list, as shown. */
    private static void clickRow(ContentViewActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.reader_list);
        // RecyclerView only binds holders near the visible range. It is scrolled first, and a
        // layout pass is forced, so the holder at that position is not null.
        list.scrollToPosition(position);
        layOut(list);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** A layout pass now, as the next frame would do. */
    public static void layOut(View view) {
        // Measures at the view's current size with EXACTLY specs, then lays it out at its current
        // bounds. The view keeps its size, but its children are rebound for the current scroll
        // position without waiting for a frame.
        view.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(view.getHeight(), View.MeasureSpec.EXACTLY));
        view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
    }

    /** The HTML the pager's page at position shows. */
    private static String pageHtml(ContentViewActivity activity, int position) {
        View page = findPage(activity.findViewById(R.id.reader_pager), position);
        // Robolectric's WebView shadow records the last loadDataWithBaseURL call, and its data is
        // the page's HTML.
        return shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadDataWithBaseURL().data;
    }

    /** The view of the pager's page at position, made as the pager makes it. */
    private static View findPage(ViewPager pager, int position) {
        // instantiateItem only starts the adapter's fragment transaction. finishUpdate commits it,
        // so the fragment has a view when getView is called.
        Fragment fragment = (Fragment) pager.getAdapter().instantiateItem(pager, position);
        pager.getAdapter().finishUpdate(pager);
        return fragment.getView();
    }

    @Test
    public void opensAChapterWithItsPagesInOrder() {
        server = TestSupport.startServer();
        ContentViewActivity activity = open("101", 0);
        waitForPage(activity, "c101-1_e53935_200x300.png");

        // Chapter 101 is the first chapter, so there is no "<" row: three pictures plus ">" make
        // four items.
        assertEquals(List.of("c101-1_e53935_200x300.png", "c101-2_43a047_200x300.png", "c101-3_fdd835_200x300.png", ">"),
                rows(activity));
        assertEquals(4, ((RecyclerView) activity.findViewById(R.id.reader_list)).getAdapter().getItemCount());
        // The subtitle is the book name followed by the chapter name.
        assertEquals("Blue Harbor 1 The Tide", activity.getSupportActionBar().getSubtitle());
    }

    @Test
    public void nextAndPreviousChapterRowsAndPagerButtons() {
        server = TestSupport.startServer();
        ContentViewActivity activity = open("101", 0);
        waitForPage(activity, "c101-1_e53935_200x300.png");

        // Row 3 is the ">" row. Chapter 102 sits between 101 and 103, so it gets both a "<" and a
        // ">" row.
        clickRow(activity, 3);
        waitForPage(activity, "c102-1_8e24aa_200x300.png");
        assertEquals(List.of("<", "c102-1_8e24aa_200x300.png", "c102-2_00acc1_200x300.png", ">"), rows(activity));

        // Row 0 is now "<", which leads back to chapter 101.
        clickRow(activity, 0);
        waitForPage(activity, "c101-1_e53935_200x300.png");

        // Paged: the JS buttons of the first and last page post the events.
        shadowOf(activity).clickMenuItem(R.id.menu_read_mode);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.reader_pager).getVisibility());
        EventBus.getDefault().post(new EventBusNextChapter());
        waitForPage(activity, "c102-1_8e24aa_200x300.png");
        // Chapter 102 has two pictures: the first page (position 0) carries the previous-chapter
        // button and the last page (position 1) carries the next-chapter button.
        assertTrue(pageHtml(activity, 0).contains("onClick=\"getPreChapter()\""));
        assertTrue(pageHtml(activity, 1).contains("onClick=\"getNextChapter()\""));
    }

    @Test
    public void aTapOnAPageTogglesTheToolbarAndScrollingHidesIt() {
        server = TestSupport.startServer();
        ContentViewActivity activity = open("101", 0);
        View toolbar = activity.findViewById(R.id.custom_toolbar);
        // Each EventBusControlToolBar post flips the toolbar: the first hides it and the second
        // shows it again. A scroll event hides it.
        EventBus.getDefault().post(new EventBusControlToolBar());
        assertEquals(View.GONE, toolbar.getVisibility());
        EventBus.getDefault().post(new EventBusControlToolBar());
        assertEquals(View.VISIBLE, toolbar.getVisibility());
        EventBus.getDefault().post(new EventBusScrollControlToolBar());
        assertEquals(View.GONE, toolbar.getVisibility());
        waitForPage(activity, "c101-1_e53935_200x300.png");
    }

    @Test
    public void theChapterPickedInTheListIsRead() {
        server = TestSupport.startServer();
        ContentViewActivity activity = open("101", 0);
        waitForPage(activity, "c101-1_e53935_200x300.png");

        shadowOf(activity).clickMenuItem(R.id.menu_chapter_list);
        // The chapter-list menu starts the chapter picker with the current book's id and name.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(BookChapterActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("1", started.getStringExtra("book_id"));
        assertEquals("Blue Harbor", started.getStringExtra("book_name"));

        // Delivers the picker's result as if chapter 103 had been chosen with is_new set, which
        // makes the reader switch to that chapter.
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK,
                new Intent().putExtra("chapter_id", "103").putExtra("is_new", true));
        TestSupport.waitUntil(() -> "Blue Harbor 3 Notes".equals(activity.getSupportActionBar().getSubtitle()));
        // Chapter 103 is the last chapter and has no pictures, so only the "<" row remains.
        assertEquals(List.of("<"), rows(activity));
    }

    @Test
    public void aReportIsAboutTheChapterBeingRead() {
        server = TestSupport.startServer();
        ContentViewActivity activity = open("102", 0);
        shadowOf(activity).clickMenuItem(R.id.menu_report);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("1", started.getStringExtra("book_id"));
        // The report screen gets the chapter that was opened, 102, not the first chapter of the
        // book.
        assertEquals("102", started.getStringExtra("chapter_id"));
        waitForPage(activity, "c102-1_8e24aa_200x300.png");
    }

    @Test
    public void aDownloadedChapterIsReadFromItsFiles() throws Exception {
        // As DownloadService leaves a finished chapter: status 3, neighbours, pictures in order.
        File dir = FileUtils.getInstance().getChapterDir("1", "102");
        // mkdirs returns false if the folder already exists, so a leftover folder from an earlier
        // run fails the test here.
        assertTrue(dir.mkdirs());
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        ChapterInfoRealmEntity chapter = new ChapterInfoRealmEntity();
        chapter.setChapterId("102");
        chapter.setBookId("1");
        chapter.setChapterName("2 The Map");
        chapter.setStatus(3);
        chapter.setPreId("101");
        chapter.setNextId("103");
        realm.insertOrUpdate(chapter);
        // Rows are inserted in reverse order. i=0 stores order 1 with local name "1.png", and i=1
        // stores order 0 with "0.png". The reader must therefore sort by order to list "0.png"
        // first.
        for (int i = 0; i < 2; i++) {
            DownloadPicUrlEntity pic = new DownloadPicUrlEntity();
            pic.setBookId("1");
            pic.setChapterId("102");
            pic.setOrder(1 - i);
            pic.setPicUrl("http://pictures.invalid/" + i + ".png");
            pic.setPicLocalName((1 - i) + ".png");
            realm.insertOrUpdate(pic);
            // Files are named by i, so both "0.png" and "1.png" exist on disk, each holding a
            // single byte.
            Files.write(new File(dir, i + ".png").toPath(), new byte[]{1});
        }
        realm.commitTransaction();

        // No server runs: every page comes from the folder.
        ContentViewActivity activity = open("102", 0);
        // No network is involved, so idling the main looper once is enough for the local pages to
        // load.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("<", "0.png", "1.png", ">"), rows(activity));
        // Downloaded items are absolute file paths, not URLs.
        assertEquals(dir.getAbsolutePath() + "/0.png", activity.items.get(1));

        shadowOf(activity).clickMenuItem(R.id.menu_read_mode);
        String html = pageHtml(activity, 0);
        assertTrue(html, html.contains("src=\"file://" + dir.getAbsolutePath() + "/0.png\""));
        // The onerror fallback points at the same file URL, with its quotes written as the HTML
        // entity &#39;.
        assertTrue(html, html.contains("onerror=\"this.src=&#39;file://" + dir.getAbsolutePath() + "/0.png&#39;\""));
    }

    @Test
    public void readingRecordsTheChapterAndTheLoggedOutHistory() {
        server = TestSupport.startServer();
        // A show_ads value of 1 is passed in so the test can check it is copied into the history
        // row.
        ContentViewActivity activity = open("102", 1);
        waitForPage(activity, "c102-1_8e24aa_200x300.png");

        assertEquals("102", DBUtils.getInstance().getReadedChapterInfo("1").first().getChapterId());
        // Logged out, reading writes a local history row with the book id, the chapter and the
        // full title.
        HistoryEntity history = DBUtils.getInstance().getReadHistory().first();
        assertEquals("1", history.getId());
        assertEquals("102", history.getChapter_id());
        assertEquals("Blue Harbor 2 The Map", history.getTitle());
        assertEquals(1, history.getShow_ads());

        // Logged in, the server keeps the history: no local row.
        setUp();
        // A non-empty key_token makes the reader treat the user as logged in.
        CustomSharedPreferences.getInstance().putStringValue("key_token", "t");
        activity = open("101", 0);
        waitForPage(activity, "c101-1_e53935_200x300.png");
        assertEquals("101", DBUtils.getInstance().getReadedChapterInfo("1").first().getChapterId());
        // The read chapter is still recorded, but logged in, no local history row is written.
        assertEquals(0, DBUtils.getInstance().getReadHistory().size());
    }

    @Test
    public void anUnknownChapterShowsTheServersMessage() {
        server = TestSupport.startServer();
        ContentViewActivity activity = open("999", 0);
        // Chapter 999 is unknown to the server, and the toast shows the server's own message text.
        TestSupport.waitUntil(() -> "No such chapter".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, activity.items.size());
        // Nothing is loaded, so there are no items and no subtitle is set.
        assertNull(activity.getSupportActionBar().getSubtitle());
    }

    @Test
    public void aBookWithMoPubAdsGetsAnAdPageInThePager() {
        server = TestSupport.startServer();
        // With this preference set, the reader opens straight in the pager.
        CustomSharedPreferences.getInstance().setBooleanValue(ContentViewActivity.KEY_OF_READ_HORIZONTAL, true);
        ContentViewActivity activity = open("101", 3);
        waitForPage(activity, "c101-1_e53935_200x300.png");

        ViewPager pager = activity.findViewById(R.id.reader_pager);
        // A show_ads value of 3 adds an ad page: three pictures plus one ad make 4 pages.
        assertEquals(4, pager.getAdapter().getCount());
        // The ad sits at position 2, which pushes the third picture to position 3.
        View ad = findPage(pager, 2);
        assertEquals("Ad", ((TextView) ad.findViewById(R.id.native_ad_title)).getText().toString());
        assertTrue(pageHtml(activity, 3).contains("c101-3_fdd835"));
    }
}
