package com.beltebex.two.view.download;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.ComponentName;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.beltebex.two.TestSupport;
import com.beltebex.two.download.DownloadService;
import com.beltebex.two.entity.content.ReadedRealmEntity;
import com.beltebex.two.entity.download.BookInfoRealmEntity;
import com.beltebex.two.entity.download.ChapterInfoRealmEntity;
import com.beltebex.two.entity.download.DownloadPicUrlEntity;
import com.beltebex.two.utils.CustomSharedPreferences;
import com.beltebex.two.view.content.ContentViewActivityTest;
import com.beltebex.two.utils.FileUtils;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.liulishuo.filedownloader.services.FileDownloadService;

import io.realm.Realm;
import io.realm.RealmObject;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Shared by the download tests: empty download tables, and the services running as Android runs them. */
public final class DownloadTestSupport {

    private DownloadTestSupport() {
    }

    private static final List<ActivityController<?>> OPENED = new ArrayList<>();

    /** Empties the download tables and the read chapters; rows are read in language "en". */
    public static void clearDownloads() {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        for (Class<? extends RealmObject> model : List.of(BookInfoRealmEntity.class, ChapterInfoRealmEntity.class,
                DownloadPicUrlEntity.class, ReadedRealmEntity.class)) {
            realm.where(model).findAll().deleteAllFromRealm();
        }
        realm.commitTransaction();
        CustomSharedPreferences.getInstance().putStringValue("language", "en");
    }

    /**
     * Runs FileDownloader's own service (in the app's process, as assets/filedownloader.properties
     * sets it) and the app's DownloadService, which a bindService of the app's then reaches.
     */
    public static DownloadService startServices() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildService(FileDownloadService.SharedMainProcessService.class).create().startCommand(0, 1);
        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class), service.onBind(null));
        return service;
    }

    /**
     * Runs the main looper, with its clock, until condition holds: FileDownloader hands its
     * callbacks over at intervals.
     */
    public static void waitUntil(BooleanSupplier condition) {
        TestSupport.waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return condition.getAsBoolean();
        });
    }

    /**
     * Waits until FileDownloader has stopped fetching every stored picture and has handed over its
     * last callbacks (a test must not end with some still queued: the next one would never get its own).
     */
    public static void untilQuiet() {
        waitUntil(() -> Realm.getDefaultInstance().where(DownloadPicUrlEntity.class).findAll().stream().noneMatch(pic ->
                FileDownloadStatus.isIng(FileDownloader.getImpl().getStatus(pic.getPicUrl(),
                        FileUtils.getInstance().getChapterDir(pic.getBookId(), pic.getChapterId()) + "/" + pic.getPicLocalName()))));
        long end = System.currentTimeMillis() + 300;
        waitUntil(() -> System.currentTimeMillis() > end);
    }

    /** Opens the screen, to be closed by closeAll. */
    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        OPENED.add(controller);
        return controller.get();
    }

    /** Ends a test: FileDownloader quiet, the opened screens closed (they no longer receive events). */
    public static void closeAll() {
        untilQuiet();
        for (ActivityController<?> controller : OPENED) {
            controller.pause().stop().destroy();
        }
        OPENED.clear();
    }

    /** Stores a chapter row as the chooser leaves it. */
    public static void queue(String bookId, String chapterId, int sort) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        if (realm.where(BookInfoRealmEntity.class).equalTo("bookId", bookId).findFirst() == null) {
            BookInfoRealmEntity book = new BookInfoRealmEntity();
            book.setBookId(bookId);
            book.setBookName("Book " + bookId);
            book.setLang("en");
            realm.insertOrUpdate(book);
        }
        ChapterInfoRealmEntity chapter = new ChapterInfoRealmEntity();
        chapter.setChapterId(chapterId);
        chapter.setChapterName("Chapter " + chapterId);
        chapter.setBookId(bookId);
        chapter.setSort(sort);
        realm.insertOrUpdate(chapter);
        realm.commitTransaction();
    }

    public static ChapterInfoRealmEntity chapter(String chapterId) {
        return Realm.getDefaultInstance().where(ChapterInfoRealmEntity.class).equalTo("chapterId", chapterId).findFirst();
    }

    /** The row at position of the list, laid out. */
    public static View row(RecyclerView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        ContentViewActivityTest.layOut(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
