/*
 * Exercises DBUtils against Realm: bookshelf queries by first letter, by the top flag and by check
 * time; rows replaced by id; case-insensitive name search; read history kept per language; and
 * download-chapter queries on rows written from another thread. The tables for all four models are
 * emptied before each test, so rows from one test never show up in the next. The "language"
 * preference picks which rows reads return; in these tests "pt" selects shelf rows stored with
 * lang "br", while history rows keep "pt" itself.
 */
package com.beltebex.two.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.beltebex.two.entity.bookshelf.BookshelfEntity;
import com.beltebex.two.entity.common.BookInfo;
import com.beltebex.two.entity.download.ChapterInfoRealmEntity;
import com.beltebex.two.entity.history.HistoryEntity;

import io.realm.Realm;
import io.realm.RealmObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The local database jobs, through DBUtils and the Realm stand-in. Rows are read in the language
 * stored under "language"; the bookshelf keeps Portuguese as "br".
 */
@RunWith(RobolectricTestRunner.class)
public class DBUtilsTest {

    @Before
    public void emptyTheDatabase() {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        // All four tables are cleared inside a single transaction, so the emptying is committed in
        // one step.
        for (Class<? extends RealmObject> model : List.of(BookshelfEntity.class, BookInfo.class, HistoryEntity.class, ChapterInfoRealmEntity.class)) {
            realm.where(model).findAll().deleteAllFromRealm();
        }
        realm.commitTransaction();
        // The instance is closed because each getDefaultInstance call on this thread has to be
        // matched by a close.
        realm.close();
    }

    /**
     * The book id is "book" plus the row id, and the nested BookInfo carries the name that the
     * alphabet queries and the search match on.
     */
    private static BookshelfEntity shelf(String id, String lang, String setTop, String checkTime, String name) {
        BookInfo info = new BookInfo();
        info.setId("book" + id);
        info.setName(name);
        BookshelfEntity entity = new BookshelfEntity();
        entity.setId(id);
        entity.setBook_id("book" + id);
        entity.setLang(lang);
        entity.setSet_top(setTop);
        entity.setCheck_time(checkTime);
        entity.setInfo(info);
        return entity;
    }

    private static List<String> ids(List<BookshelfEntity> rows) {
        List<String> ids = new ArrayList<>();
        for (BookshelfEntity row : rows) {
            ids.add(row.getId());
        }
        return ids;
    }

    private static void saveShelf(BookshelfEntity... rows) {
        // List.of gives an immutable list, so the rows are handed to saveBookShelf in a mutable
        // ArrayList.
        DBUtils.getInstance().saveBookShelf(new ArrayList<>(List.of(rows)));
    }

    @Test
    public void bookshelfByAlphabetAndByTime() {
        // The preference is "pt" while the shelf rows are saved with lang "br", so this test
        // checks that reads map the language onto the bookshelf value.
        CustomSharedPreferences.getInstance().putStringValue("language", "pt");
        saveShelf(shelf("1", "br", "0", "100", "Berserk"),
                shelf("2", "br", "1", "300", "Bleach"),
                shelf("3", "br", "0", "200", "Blame"),
                shelf("4", "br", "0", "400", "Akira"),
                shelf("5", "en", "0", "500", "Beck"));
        DBUtils db = DBUtils.getInstance();

        // Among non-top "br" rows, only Blame (3) and Berserk (1) start with B; Bleach is a top
        // row, Beck is English and Akira has another letter. Row 3 comes before row 1, which
        // follows check_time 200 then 100 rather than name order.
        assertEquals(List.of("3", "1"), ids(db.getBookshelfByAlphabet("B")));
        // Bleach (2) is the only top "br" row whose name starts with B.
        assertEquals(List.of("2"), ids(db.getBookshelfTopByAlphabet("B")));
        // The top row comes first, then the others by check_time descending: 400, 200, 100; the
        // English row 5 is left out.
        assertEquals(List.of("2", "4", "3", "1"), ids(db.getBookShelfByTime()));
        // The result is the highest check_time among "br" rows, 400 from row 4; the English row's
        // 500 doesn't count.
        assertEquals("400", db.getBookshelfCheckTime());
    }

    @Test
    public void savingTheShelfAgainReplacesRowsById() {
        CustomSharedPreferences.getInstance().putStringValue("language", "en");
        saveShelf(shelf("1", "en", "0", "100", "Berserk"));
        // A reference to the row as first read is kept, so the checks after the second save can
        // look through it.
        BookshelfEntity stored = DBUtils.getInstance().getBookShelfByTime().get(0);

        saveShelf(shelf("1", "en", "1", "900", "Berserk Deluxe"));

        assertEquals(List.of("1"), ids(DBUtils.getInstance().getBookShelfByTime()));
        // The object read before the second save is the same one the top query returns now and
        // shows the new name, so saving id 1 again updated that row instead of adding a second
        // one.
        assertSame(stored, DBUtils.getInstance().getBookshelfTop().get(0));
        assertEquals("Berserk Deluxe", stored.getInfo().getName());
        assertEquals("900", DBUtils.getInstance().getBookshelfCheckTime());
    }

    @Test
    public void searchFollowingMatchesTheBookNameInAnyCase() {
        CustomSharedPreferences.getInstance().putStringValue("language", "en");
        saveShelf(shelf("1", "en", "0", "100", "One Piece"),
                shelf("2", "en", "1", "50", "Gone Astray"),
                shelf("3", "en", "0", "300", "Naruto"),
                shelf("4", "de", "0", "300", "One Punch"));

        // "ONE" matches "One Piece" (1) and "Gone Astray" (2) in any case; Naruto doesn't match
        // and "One Punch" is German. Row 2, the top row, comes before row 1.
        assertEquals(List.of("2", "1"), ids(DBUtils.getInstance().searchFollowing("ONE")));
    }

    private static HistoryEntity history(String id, String lang, String addTime) {
        HistoryEntity entity = new HistoryEntity();
        entity.setId(id);
        entity.setLang(lang);
        entity.setAdd_time(addTime);
        return entity;
    }

    @Test
    public void historyIsKeptPerLanguage() {
        DBUtils db = DBUtils.getInstance();
        // History is saved before any language is set, so saving doesn't depend on the language
        // preference; each row keeps its own lang.
        db.saveReadHistory(history("1", "pt", "100"));
        db.saveReadHistory(history("2", "pt", "300"));
        db.saveReadHistory(history("3", "en", "200"));
        db.saveReadHistory(history("4", "pt", "200"));
        CustomSharedPreferences.getInstance().putStringValue("language", "pt");

        List<String> ids = new ArrayList<>();
        for (HistoryEntity entity : db.getReadHistory()) {
            ids.add(entity.getId());
        }
        // Only "pt" rows come back, newest add_time first: 300, 200, 100.
        assertEquals(List.of("2", "4", "1"), ids);

        // After deleting row 4 by id, two "pt" rows remain.
        db.deleteReadHistory("4");
        assertEquals(2, db.getReadHistory().size());
        // Deleting all history clears only the current language: switching to "en" still finds row
        // 3.
        db.deleteAllReadHistory();
        assertEquals(0, db.getReadHistory().size());
        CustomSharedPreferences.getInstance().putStringValue("language", "en");
        assertEquals(1, db.getReadHistory().size());
    }

    @Test
    public void downloadChaptersByStatusWrittenOnAnotherThread() throws Exception {
        // The chapter list screen stores the chosen chapters from a background thread.
        Thread writer = new Thread(() -> {
            // The writer thread opens its own Realm instance, because a Realm instance may only be
            // used on the thread that opened it.
            Realm realm = Realm.getDefaultInstance();
            for (int i = 0; i < 4; i++) {
                ChapterInfoRealmEntity chapter = new ChapterInfoRealmEntity();
                chapter.setChapterId("c" + i);
                chapter.setBookId("b");
                // Sort runs opposite to the id, c0 gets 3 down to c3 getting 0, so ordering by
                // sort reverses the insert order.
                chapter.setSort(3 - i);
                // Statuses are c0 0, c1 3, c2 2 and c3 3; only c1 and c3 have status 3.
                chapter.setStatus(i == 1 || i == 3 ? 3 : i == 2 ? 2 : 0);
                realm.beginTransaction();
                realm.insertOrUpdate(chapter);
                realm.commitTransaction();
            }
            realm.close();
        });
        writer.start();
        // Joining makes all four writes committed before the reads below.
        writer.join();
        DBUtils db = DBUtils.getInstance();

        List<String> all = new ArrayList<>();
        for (ChapterInfoRealmEntity chapter : db.getAllDownloadChapterInfo("b")) {
            all.add(chapter.getChapterId());
        }
        // All of book b's chapters come back ordered by sort ascending: c3 (0), c2, c1, c0 (3).
        assertEquals(List.of("c3", "c2", "c1", "c0"), all);
        List<String> done = new ArrayList<>();
        for (ChapterInfoRealmEntity chapter : db.getDownloadedChapterInfo("b")) {
            done.add(chapter.getChapterId());
        }
        // Only status 3 counts as downloaded, and the two come back as c1, c3, the order they were
        // written in, not the order of sort.
        assertEquals(List.of("c1", "c3"), done);
    }
}
