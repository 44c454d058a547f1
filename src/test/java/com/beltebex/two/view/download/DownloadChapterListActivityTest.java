/*
 * Drives the chapter chooser for downloads: which chapters are preselected, what they cost in
 * coins, the confirmation dialogs, the rows it stores and the hand-off to the task list. It also
 * covers the retry row shown when the server cannot be reached. setUp clears the download tables
 * and starts the stub server. tearDown waits for FileDownloader to go quiet, destroys every screen
 * opened through DownloadTestSupport.open, and then stops the server. open returns only once all
 * three chapter rows (101, 102 and 103) are in the list.
 */
package com.beltebex.two.view.download;

import static com.beltebex.two.view.download.DownloadTestSupport.chapter;
import static com.beltebex.two.view.download.DownloadTestSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.beltebex.two.R;
import com.beltebex.two.TestSupport;
import com.beltebex.two.constants.Constants;
import com.beltebex.two.entity.content.ReadedRealmEntity;
import com.beltebex.two.entity.download.BookInfoRealmEntity;
import com.beltebex.two.utils.CustomSharedPreferences;
import com.beltebex.two.utils.DBUtils;
import com.beltebex.two.utils.FileUtils;
import com.beltebex.two.view.coin.GetCoinActivity;
import com.beltebex.two.view.download.task.DownloadTaskListActivity;
import com.beltebex.two.view.login.LoginActivityTest;

import io.realm.Realm;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** Choosing chapters of book 1 (101, 102 and 103, which has no pictures) to download. */
@RunWith(RobolectricTestRunner.class)
public class DownloadChapterListActivityTest {

    private StubServer server;

    @Before
    public void setUp() {
        DownloadTestSupport.clearDownloads();
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        // closeAll runs first, so downloads finish and screens are destroyed while the server
        // still answers.
        DownloadTestSupport.closeAll();
        server.stop();
    }

    private static DownloadChapterListActivity open(boolean fromBook) {
        // Book 1's extras are passed with fromBook chosen by the caller. The retry test opens the
        // screen with only bookId.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DownloadChapterListActivity.class)
                .putExtra("bookId", "1").putExtra("bookName", "Blue Harbor").putExtra("author", "Mira Tan")
                .putExtra("show_ads", 5).putExtra("fromBook", fromBook);
        DownloadChapterListActivity activity = DownloadTestSupport.open(DownloadChapterListActivity.class, intent);
        TestSupport.waitUntil(() -> list(activity).getAdapter().getItemCount() == 3);
        return activity;
    }

    private static RecyclerView list(DownloadChapterListActivity activity) {
        return activity.findViewById(R.id.chapter_list);
    }

    /** Waits for the next dialog after shown, then presses its OK. */
    private static Dialog ok(Dialog shown) {
        // The condition requires a dialog other than the one passed in, so ok(ok(null)) presses
        // two dialogs in a row. Idling the looper after the click lets the dismissal and whatever
        // follows it run.
        TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != shown && ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void twoChosenChaptersDownloadToDiskAndAreDone() throws Exception {
        // Each chapter costs one coin, so downloading two chapters takes the balance from 10 to 8.
        CustomSharedPreferences.getInstance().putIntValue(Constants.KEY_OF_COIN, 10);
        DownloadChapterListActivity chooser = open(true);
        // Nothing read yet: every chapter is chosen; cancel all, then choose 102 and 103.
        assertEquals("Cancel all", ((TextView) chooser.findViewById(R.id.bottom_left_btn)).getText().toString());
        // Cancel all clears every check; rows 1 and 2 are chapters 102 and 103.
        chooser.findViewById(R.id.bottom_left_btn).performClick();
        row(list(chooser), 1).performClick();
        row(list(chooser), 2).performClick();
        chooser.findViewById(R.id.bottom_right_btn).performClick();
        ok(ok(null)); // on mobile data; where downloads are kept
        assertEquals(8, CustomSharedPreferences.getInstance().getIntValue(Constants.KEY_OF_COIN));

        Intent started = shadowOf(chooser).getNextStartedActivity();
        assertEquals(DownloadTaskListActivity.class.getName(), started.getComponent().getClassName());
        // The services must be running before the task list opens, so its bindService call reaches
        // DownloadService.
        DownloadTestSupport.startServices();
        DownloadTaskListActivity tasks = DownloadTestSupport.open(DownloadTaskListActivity.class, started);
        // This waitUntil advances the looper clock, because FileDownloader only delivers its
        // callbacks at intervals.
        DownloadTestSupport.waitUntil(() -> chapter("102").getStatus() == 3 && chapter("103").getStatus() == 3);

        File dir = FileUtils.getInstance().getChapterDir("1", "102");
        for (String name : new String[]{"0.png", "1.png"}) {
            assertTrue(name, new File(dir, name).length() > 0);
        }
        assertEquals(2, chapter("102").getCurrentPicSize());
        // Chapter 103 has no pictures, yet it still reaches status 3, the same as 102.
        assertEquals(0, chapter("103").getTotalPicSize());
        BookInfoRealmEntity book = DBUtils.getInstance().getDownloadBookInfo("1");
        // Both chosen chapters are counted as selected and as downloaded for the book.
        assertEquals(2, book.getTotalNumberOfDownloaded());
        assertEquals(2, book.getTotalNumberOfSelected());
        assertEquals("Done", ((TextView) row(tasks.findViewById(R.id.task_list), 0).findViewById(R.id.task_status)).getText().toString());
    }

    @Test
    public void shortOfCoinsTheUserIsSentToGetCoinsAndNothingIsStored() {
        CustomSharedPreferences.getInstance().putIntValue(Constants.KEY_OF_COIN, 2);
        DownloadChapterListActivity chooser = open(true);
        // All three chapters are preselected, which needs 3 coins against a balance of 2.
        chooser.findViewById(R.id.bottom_right_btn).performClick(); // three chosen
        ok(null);

        // Once the dialog is confirmed, the chooser opens the coin screen instead of downloading.
        // The balance is unchanged and no chapter row is stored.
        assertEquals(GetCoinActivity.class.getName(), shadowOf(chooser).getNextStartedActivity().getComponent().getClassName());
        assertEquals(2, CustomSharedPreferences.getInstance().getIntValue(Constants.KEY_OF_COIN));
        assertNull(chapter("101"));
    }

    @Test
    public void storedChaptersAreMarkedAndThoseFromTheOneBeingReadAreChosen() {
        // Chapter 101 is stored as already downloaded and also recorded as read, which makes the
        // auto-choice control visible.
        DownloadTestSupport.queue("1", "101", 0);
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.where(ReadedRealmEntity.class).findAll().deleteAllFromRealm();
        ReadedRealmEntity read = new ReadedRealmEntity();
        read.setChapterId("101");
        read.setBookId("1");
        realm.insertOrUpdate(read);
        realm.commitTransaction();

        DownloadChapterListActivity chooser = open(true);
        assertEquals(View.VISIBLE, chooser.findViewById(R.id.auto_choice).getVisibility());
        // The stored chapter shows the downloaded mark and starts unchecked; the two others start
        // checked.
        boolean[] stored = {true, false, false};
        for (int i = 0; i < 3; i++) {
            View row = row(list(chooser), i);
            assertEquals(stored[i], row.findViewById(R.id.chapter_downloaded).getVisibility() == View.VISIBLE);
            assertEquals(!stored[i], ((CheckBox) row.findViewById(R.id.chapter_check)).isChecked());
        }
        assertEquals("Cancel all", ((TextView) chooser.findViewById(R.id.bottom_left_btn)).getText().toString());

        // Cancel all, then select all: the stored chapter is not taken again, so two coins go.
        CustomSharedPreferences.getInstance().putIntValue(Constants.KEY_OF_COIN, 10);
        // The bottom-left button is pressed twice: the first press cancels all and the second
        // selects all. The right button then starts the download.
        for (int button : new int[]{R.id.bottom_left_btn, R.id.bottom_left_btn, R.id.bottom_right_btn}) {
            LoginActivityTest.click(chooser, button);
        }
        ok(ok(null));
        assertEquals(8, CustomSharedPreferences.getInstance().getIntValue(Constants.KEY_OF_COIN));
        TestSupport.waitUntil(() -> shadowOf(chooser).peekNextStartedActivity() != null);
        // The selected count is 3: the 101 row stored earlier plus the two new chapters.
        assertEquals(3, DBUtils.getInstance().getDownloadBookInfo("1").getTotalNumberOfSelected());
    }

    @Test
    public void withoutTheServerARetryRowLoadsTheChapters() {
        // The server is stopped before the screen opens, so loading the chapters fails and a
        // single retry row is shown.
        server.stop();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DownloadChapterListActivity.class).putExtra("bookId", "1");
        DownloadChapterListActivity chooser = DownloadTestSupport.open(DownloadChapterListActivity.class, intent);
        TestSupport.waitUntil(() -> list(chooser).getAdapter().getItemCount() == 1);
        View retry = row(list(chooser), 0);
        assertEquals("No network. Tap to try again.", ((TextView) retry.findViewById(R.id.chapter_title)).getText().toString());

        // A new server is started before the retry, so tapping the row loads all three chapters.
        server = TestSupport.startServer();
        retry.performClick();
        TestSupport.waitUntil(() -> list(chooser).getAdapter().getItemCount() == 3);
    }
}
