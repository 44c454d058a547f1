/*
 * Tests the chapter-deletion screen for book 1, using downloads seeded straight into Realm and
 * onto disk instead of fetched. setUp queues chapters 101 and 102, writes one picture file for
 * each and marks both finished with one picture row apiece. Each test opens the screen, ticks
 * rows, presses the bottom-right button and accepts the confirmation through confirm. The first
 * test checks that a partial delete updates the book's totals and keeps the screen open. The
 * second reaches the screen from the task list and checks that deleting every chapter removes the
 * book and returns RESULT_OK, so the task list closes as well.
 */
package com.beltebex.two.view.download.delete;

import static com.beltebex.two.view.download.DownloadTestSupport.chapter;
import static com.beltebex.two.view.download.DownloadTestSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.beltebex.two.R;
import com.beltebex.two.TestSupport;
import com.beltebex.two.entity.download.BookInfoRealmEntity;
import com.beltebex.two.entity.download.DownloadPicUrlEntity;
import com.beltebex.two.utils.DBUtils;
import com.beltebex.two.utils.FileUtils;
import com.beltebex.two.view.download.DownloadTestSupport;
import com.beltebex.two.view.download.task.DownloadTaskListActivity;

import io.realm.Realm;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Deleting downloaded chapters 101 and 102 of book 1, files and rows. */
@RunWith(RobolectricTestRunner.class)
public class DeleteDownloadTaskActivityTest {

    @Before
    public void setUp() throws Exception {
        // Clearing first means no rows or files from another test can change the book totals
        // checked later.
        DownloadTestSupport.clearDownloads();
        // As DownloadService leaves them: done, one picture each on disk.
        for (String id : new String[]{"101", "102"}) {
            DownloadTestSupport.queue("1", id, Integer.parseInt(id));
            // The directory must exist before Files.write, which does not create missing parents;
            // the one-byte file gives the existence checks a real file to look for.
            File dir = FileUtils.getInstance().getChapterDir("1", id);
            dir.mkdirs();
            Files.write(new File(dir, "0.png").toPath(), new byte[]{1});
            // Each chapter gets its own transaction, so its status change and its picture row are
            // committed together.
            Realm realm = Realm.getDefaultInstance();
            realm.beginTransaction();
            // chapter(id) returns the row queued above, so its status can only be changed inside
            // the open transaction.
            chapter(id).setStatus(3);
            DownloadPicUrlEntity pic = new DownloadPicUrlEntity();
            pic.setBookId("1");
            pic.setChapterId(id);
            pic.setPicUrl("http://pictures.invalid/" + id + ".png");
            pic.setPicLocalName("0.png");
            pic.setStatus(3);
            // getDownloadChapterAllPic reads this row back, and the first test checks that
            // deleting chapter 101 removes it.
            realm.insertOrUpdate(pic);
            realm.commitTransaction();
        }
    }

    @After
    public void tearDown() {
        DownloadTestSupport.closeAll();
    }

    /**
     * Takes a ready-made Intent, so a test can pass one it built itself or the one the task list
     * started.
     */
    private static DeleteDownloadTaskActivity open(Intent intent) {
        return DownloadTestSupport.open(DeleteDownloadTaskActivity.class, intent);
    }

    private static RecyclerView list(DeleteDownloadTaskActivity activity) {
        return activity.findViewById(R.id.chapter_list_recycler_view);
    }

    /**
     * The first idle lets the dialog posted by the click appear; the second runs the main-looper
     * work queued by the positive button before the caller starts waiting.
     */
    private static void confirm() {
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aChosenChapterLosesItsFilesAndRow() {
        // Only bookId is given, and the screen lists the book's stored chapters, 101 then 102.
        DeleteDownloadTaskActivity activity = open(new Intent(RuntimeEnvironment.getApplication(), DeleteDownloadTaskActivity.class)
                .putExtra("bookId", "1"));
        // With nothing ticked, the delete button only shows a toast and opens no dialog.
        activity.findViewById(R.id.bottom_right_btn).performClick();
        assertEquals("Choose the chapters to delete first.", ShadowToast.getTextOfLatestToast());

        // Row 0 is chapter 101, so 102 is the row left over afterwards.
        row(list(activity), 0).performClick();
        assertTrue(((CheckBox) row(list(activity), 0).findViewById(R.id.chapter_check)).isChecked());
        activity.findViewById(R.id.bottom_right_btn).performClick();
        confirm();
        // Waiting for both the shrunken list and the dismissed dialog keeps the later checks from
        // racing the delete.
        TestSupport.waitUntil(() -> list(activity).getAdapter().getItemCount() == 1 && !ShadowDialog.getLatestDialog().isShowing());

        assertEquals("Chapter 102", ((TextView) row(list(activity), 0).findViewById(R.id.chapter_title)).getText().toString());
        // All of 101's directory goes, while 102's picture stays, so only the chosen chapter is
        // touched.
        assertFalse(FileUtils.getInstance().getChapterDir("1", "101").exists());
        assertTrue(new File(FileUtils.getInstance().getChapterDir("1", "102"), "0.png").exists());
        assertNull(chapter("101"));
        assertEquals(0, DBUtils.getInstance().getDownloadChapterAllPic("1", "101").size());
        BookInfoRealmEntity book = DBUtils.getInstance().getDownloadBookInfo("1");
        // With one chapter left, the selected and downloaded totals both equal that single
        // chapter.
        assertEquals(1, book.getTotalNumberOfSelected());
        assertEquals(1, book.getTotalNumberOfDownloaded());
        // A partial delete leaves the screen open.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void deletingEveryChapterDeletesTheBookAndClosesItsTaskList() {
        // This test opens the task list first, so the download services are started before it.
        DownloadTestSupport.startServices();
        DownloadTaskListActivity tasks = DownloadTestSupport.open(DownloadTaskListActivity.class, new Intent(RuntimeEnvironment.getApplication(), DownloadTaskListActivity.class).putExtra("bookId", "1"));
        // The intent the task list started is kept so its result can be delivered back to the task
        // list at the end.
        tasks.findViewById(R.id.bottom_right_btn).performClick();
        Intent deleting = shadowOf(tasks).getNextStartedActivity();
        DeleteDownloadTaskActivity activity = open(deleting);

        TextView selectAll = activity.findViewById(R.id.bottom_left_btn);
        // Select-all ticks both chapters and relabels the button to its cancel form.
        selectAll.performClick();
        assertEquals("Cancel all", selectAll.getText().toString());
        shadowOf(Looper.getMainLooper()).idle(); // the buttons take one tap at a time
        activity.findViewById(R.id.bottom_right_btn).performClick();
        confirm();
        // Once every chapter is deleted, the screen finishes by itself.
        TestSupport.waitUntil(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertNull(DBUtils.getInstance().getDownloadBookInfo("1"));
        assertEquals(0, DBUtils.getInstance().getAllDownloadChapterInfo("1").size());
        // The book's whole directory is gone, not just its chapter folders.
        assertFalse(FileUtils.getInstance().getBookDir("1").exists());
        // Robolectric does not pass results between activities, so RESULT_OK is handed to the task
        // list by hand, and the task list then finishes.
        shadowOf(tasks).receiveResult(deleting, Activity.RESULT_OK, null);
        assertTrue(tasks.isFinishing());
    }
}
