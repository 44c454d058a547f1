/*
 * Tests the download task list for book 1 while a real DownloadService fetches pictures from the
 * local StubServer. Each test queues chapters, opens the list and drives the rows or the
 * bottom-left pause/start button. The tests then poll each chapter's Realm status, where the
 * assertions show 1 for fetching, 2 for paused and 3 for done. assertDownloaded checks the picture
 * files on disk as well as the stored picture count. setUp clears stored downloads before starting
 * the server and services, and tearDown closes everything before stopping the server.
 */
package com.beltebex.two.view.download.task;

import static com.beltebex.two.view.download.DownloadTestSupport.chapter;
import static com.beltebex.two.view.download.DownloadTestSupport.queue;
import static com.beltebex.two.view.download.DownloadTestSupport.row;
import static com.beltebex.two.view.download.DownloadTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.beltebex.two.R;
import com.beltebex.two.TestSupport;
import com.beltebex.two.constants.Constants;
import com.beltebex.two.download.DownloadService;
import com.beltebex.two.utils.CustomSharedPreferences;
import com.beltebex.two.view.download.DownloadChapterListActivity;
import com.beltebex.two.utils.FileUtils;
import com.beltebex.two.view.download.DownloadTestSupport;

import java.io.File;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

/**
 * The downloads of book 1 (chapters 101 with three pictures, 102 with two) driven through
 * DownloadService. The local server is fast: a paused chapter may have fetched its pictures already.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadTaskListActivityTest {

    private StubServer server;
    /**
     * Kept so pauseAllThenStartAll can inspect the foreground notification and check that
     * foreground mode stops.
     */
    private DownloadService service;

    @Before
    public void setUp() {
        // Clearing comes before startServices, so the service never finds chapters queued by an
        // earlier test.
        DownloadTestSupport.clearDownloads();
        server = TestSupport.startServer();
        service = DownloadTestSupport.startServices();
    }

    @After
    public void tearDown() {
        DownloadTestSupport.closeAll();
        server.stop();
    }

    private static DownloadTaskListActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DownloadTaskListActivity.class).putExtra("bookId", "1");
        return DownloadTestSupport.open(DownloadTaskListActivity.class, intent);
    }

    /** Runs the main looper task by task until the chapter's pictures are being fetched, before any of them is handed over. */
    private static void untilFetching(String chapterId) throws InterruptedException {
        // Running one task at a time, instead of idling the whole queue, lets the loop stop as
        // soon as the status turns 1, before later queued tasks move things on.
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        while (chapter(chapterId).getStatus() != 1) {
            if (!looper.isIdle()) {
                looper.runOneTask();
            } else {
                // An idle looper means the work is on another thread, so a short sleep gives it
                // time rather than spinning.
                Thread.sleep(5);
            }
        }
    }

    /**
     * Reads the status label of the row at position, such as "Paused" or "Done".
     */
    private static String status(DownloadTaskListActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.task_list);
        return ((TextView) row(list, position).findViewById(R.id.task_status)).getText().toString();
    }

    /**
     * Pictures are named by index, so pictures = 3 checks 0.png, 1.png and 2.png. A length above
     * zero rules out files that were created but left empty.
     */
    private static void assertDownloaded(String chapterId, int pictures) {
        File dir = FileUtils.getInstance().getChapterDir("1", chapterId);
        for (int i = 0; i < pictures; i++) {
            assertTrue(chapterId + "/" + i, new File(dir, i + ".png").length() > 0);
        }
        // The stored picture count must match the files on disk, not just the files existing.
        assertEquals(pictures, chapter(chapterId).getCurrentPicSize());
    }

    @Test
    public void aChapterPausesAndResumes() throws Exception {
        queue("1", "101", 0);
        DownloadTaskListActivity activity = open();
        untilFetching("101");
        RecyclerView list = activity.findViewById(R.id.task_list);
        // Tapping the row that is fetching pauses it at once: status 2 is already set when the
        // click returns.
        row(list, 0).performClick();
        assertEquals(2, chapter("101").getStatus());

        // Pictures already in flight may still land after the pause, so the labels are checked
        // only once that work settles.
        DownloadTestSupport.untilQuiet();
        assertEquals("Paused", status(activity, 0));
        assertEquals("Start all", ((TextView) activity.findViewById(R.id.bottom_left_btn)).getText().toString());
        // A second tap on the same row resumes the chapter, and it finishes with all three
        // pictures, including any fetched before the pause.
        row(list, 0).performClick();
        waitUntil(() -> chapter("101").getStatus() == 3);
        assertDownloaded("101", 3);
        assertEquals("Done", status(activity, 0));
    }

    @Test
    public void pausingAQueuedChapterLetsTheCurrentOneFinish() throws Exception {
        queue("1", "101", 0);
        queue("1", "102", 1);
        DownloadTaskListActivity activity = open();
        untilFetching("101");
        // Row 1 is the queued chapter 102; pausing it leaves 101 running.
        row(activity.findViewById(R.id.task_list), 1).performClick();
        waitUntil(() -> chapter("101").getStatus() == 3);
        assertDownloaded("101", 3);
        // Chapter 102 stays paused even after 101 finishes, so the queue does not start it.
        assertEquals(2, chapter("102").getStatus());
    }

    @Test
    public void pauseAllThenStartAll() throws Exception {
        queue("1", "101", 0);
        DownloadTaskListActivity activity = open();
        untilFetching("101");
        // While it works, the service is in the foreground; its notification opens the book's downloads.
        Intent opens = shadowOf(shadowOf(service).getLastForegroundNotification().contentIntent).getSavedIntent();
        // The notification's intent leads back to this task list for the same book.
        assertEquals(DownloadTaskListActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals("1", opens.getStringExtra("bookId"));
        TextView pauseOrStart = activity.findViewById(R.id.bottom_left_btn);
        assertEquals("Pause all", pauseOrStart.getText().toString());
        // Pause-all takes effect synchronously: the status, the button label and the foreground
        // state have all changed when the click returns.
        pauseOrStart.performClick();
        assertEquals(2, chapter("101").getStatus());
        assertEquals("Start all", pauseOrStart.getText().toString());
        assertTrue(shadowOf(service).isForegroundStopped());

        DownloadTestSupport.untilQuiet();
        // The same button, now reading "Start all", resumes the chapter, which then downloads to
        // completion.
        pauseOrStart.performClick();
        waitUntil(() -> chapter("101").getStatus() == 3);
        assertDownloaded("101", 3);
    }

    @Test
    public void aChapterTheServerRefusesIsPausedAndTheQueueMovesOn() {
        queue("1", "999", 0);
        queue("1", "102", 1);
        open();
        // Chapter 102 still completes although it is queued after 999, which the server refuses.
        waitUntil(() -> chapter("102").getStatus() == 3);
        // The refused chapter ends up paused rather than failing the queue.
        assertEquals(2, chapter("999").getStatus());
        assertDownloaded("102", 2);
    }

    @Test
    public void chaptersAddedFromTheChooserDownloadToo() {
        queue("1", "101", 0);
        DownloadTaskListActivity activity = open();
        // Chapter 101 is finished before the chooser opens, so the chooser sees it as already
        // stored.
        waitUntil(() -> chapter("101").getStatus() == 3);

        shadowOf(activity).clickMenuItem(R.id.menu_add_chapters);
        Intent adding = shadowOf(activity).getNextStartedActivity();
        // Coming from the task list, the chooser is opened with fromBook false.
        assertFalse(adding.getBooleanExtra("fromBook", true));
        CustomSharedPreferences.getInstance().putIntValue(Constants.KEY_OF_COIN, 10);
        DownloadChapterListActivity chooser = DownloadTestSupport.open(DownloadChapterListActivity.class, adding);
        RecyclerView chapters = chooser.findViewById(R.id.chapter_list);
        // The chooser lists three chapters, 101 to 103, including the stored one.
        TestSupport.waitUntil(() -> chapters.getAdapter().getItemCount() == 3);
        chooser.findViewById(R.id.bottom_right_btn).performClick(); // 102 and 103, not the stored 101
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // on mobile data
        TestSupport.waitUntil(chooser::isFinishing);
        // The result carries only the newly chosen ids, in list order.
        assertEquals(List.of("102", "103"), shadowOf(chooser).getResultIntent().getStringArrayListExtra("newChapterIds"));

        // The chooser's result is delivered to the task list by hand, which then queues and
        // downloads both chapters.
        shadowOf(activity).receiveResult(adding, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
        waitUntil(() -> chapter("102").getStatus() == 3 && chapter("103").getStatus() == 3);
        assertDownloaded("102", 2);
    }
}
