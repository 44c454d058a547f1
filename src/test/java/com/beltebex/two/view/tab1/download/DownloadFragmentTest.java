/*
 * Seeds Realm with two book records, one English and one Portuguese, then hosts the downloads
 * fragment in a test activity and reads its list. Only the English book is expected as a row,
 * showing downloaded over selected chapters and a matching progress bar. Changing the stored count
 * alone is not enough: the test then posts an EventBus download event and drains the main looper
 * before it reads the row again. A row click must start the task list screen with the book's id.
 */
package com.beltebex.two.view.tab1.download;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.beltebex.two.R;
import com.beltebex.two.entity.download.BookInfoRealmEntity;
import com.beltebex.two.entity.download.EventBusDownloadAll;
import com.beltebex.two.view.download.task.DownloadTaskListActivity;
import com.beltebex.two.view.tab1.Tab1TestSupport;

import io.realm.Realm;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The downloads page of Tab 1 lists the books stored on the device for the app's language. */
@RunWith(RobolectricTestRunner.class)
public class DownloadFragmentTest {

    /**
     * Assigned inside the test by the hosting helper and torn down after each test.
     */
    private ActivityController<AppCompatActivity> host;

    @After
    public void tearDown() {
        host.pause().stop().destroy();
    }

    /**
     * Writes one book in its own transaction and returns the managed copy from copyToRealm, so any
     * later setter call on it must run inside another write transaction.
     */
    private static BookInfoRealmEntity store(String id, String name, String lang, int downloaded, int selected) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        BookInfoRealmEntity book = new BookInfoRealmEntity();
        book.setBookId(id);
        book.setBookName(name);
        book.setLang(lang);
        book.setTotalNumberOfDownloaded(downloaded);
        book.setTotalNumberOfSelected(selected);
        book = realm.copyToRealm(book);
        realm.commitTransaction();
        realm.close();
        return book;
    }

    @Test
    public void aStoredBookIsListedWithItsProgressAndOpensItsTasks() {
        // The returned managed record is kept so its downloaded count can be raised later in the
        // test.
        BookInfoRealmEntity stored = store("2", "Iron Lantern", "en", 1, 2);
        store("4", "Vento Norte", "pt", 0, 1);
        DownloadFragment fragment = DownloadFragment.getInstance();
        host = Tab1TestSupport.host(fragment);
        RecyclerView list = (RecyclerView) fragment.getView().findViewById(R.id.download_list);
        // One row from two stored books: the "pt" record is left out of the list.
        assertEquals(1, list.getAdapter().getItemCount());
        View row = Tab1TestSupport.row(list, 0);
        assertEquals("Iron Lantern", ((TextView) row.findViewById(R.id.download_name)).getText().toString());
        // The text is downloaded over selected, here 1 / 2 from store(..., 1, 2).
        assertEquals("1 / 2 chapters", ((TextView) row.findViewById(R.id.download_progress)).getText().toString());
        assertEquals(1, ((ProgressBar) row.findViewById(R.id.download_progress_bar)).getProgress());

        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        // Setting a field on a managed Realm object outside a transaction throws, hence the begin
        // and commit around it.
        stored.setTotalNumberOfDownloaded(2);
        realm.commitTransaction();
        realm.close();
        // The event is what makes the fragment re-read the stored counts, and idling the main
        // looper runs the work it posts.
        EventBus.getDefault().post(new EventBusDownloadAll());
        shadowOf(Looper.getMainLooper()).idle();
        // The row is fetched again because the adapter may rebind or replace the old view.
        row = Tab1TestSupport.row(list, 0);
        assertEquals("2 / 2 chapters", ((TextView) row.findViewById(R.id.download_progress)).getText().toString());

        row.performClick();
        // The click's intent is read back from the host activity's shadow rather than actually
        // launched.
        Intent tasks = shadowOf(host.get()).getNextStartedActivity();
        assertEquals(DownloadTaskListActivity.class.getName(), tasks.getComponent().getClassName());
        assertEquals("2", tasks.getStringExtra("bookId"));
    }
}
