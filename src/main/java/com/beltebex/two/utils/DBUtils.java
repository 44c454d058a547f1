/*
 * Wraps the Realm database for search history, reading history, downloaded books, chapters and
 * pictures, read-chapter marks and the bookshelf. The first getInstance call creates the singleton
 * and opens the default Realm into a static field that every method uses. getInstance must
 * therefore be called before any other method. Reading-history queries, both getDownloadBookInfo
 * methods and every bookshelf query except the save are limited to the language stored under
 * "language", and the bookshelf ones map "pt" to "br". Writes run inside begin/commit transaction
 * pairs, and queries return live RealmResults.
 */
package com.beltebex.two.utils;

import com.beltebex.two.entity.bookshelf.BookshelfEntity;
import com.beltebex.two.entity.content.ReadedRealmEntity;
import com.beltebex.two.entity.download.BookInfoRealmEntity;
import com.beltebex.two.entity.download.ChapterInfoRealmEntity;
import com.beltebex.two.entity.download.DownloadPicUrlEntity;
import com.beltebex.two.entity.history.HistoryEntity;
import com.beltebex.two.entity.search.SearchHistoryEntity;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;

public class DBUtils {

    private static DBUtils dbUtils;

    /**
     * Set on the first getInstance call and reused by every later call.
     */
    private static Realm realm;

    public static DBUtils getInstance() {
        if (dbUtils == null) {
            synchronized (DBUtils.class) {
                if (dbUtils == null) {
                    dbUtils = new DBUtils();
                }
            }
        }
        if (realm == null) {
            realm = Realm.getDefaultInstance();
        }
        return dbUtils;
    }

    // 获取搜索历史记录的id
    public int getSearchHistoryId() {
        // The next id is the current count plus one. With 3 saved entries it returns 4, and after
        // deleteAllSearchHistory it starts again at 1.
        RealmResults<SearchHistoryEntity> results = realm.where(SearchHistoryEntity.class).findAll();
        if (results == null) {
            return 1;
        } else {
            return results.size() + 1;
        }
    }

    // 保存搜索历史
    public void saveSearchHistory(SearchHistoryEntity searchHistoryEntity) {
        realm.beginTransaction();
        // copyToRealm stores a managed copy, and the object passed in stays unmanaged.
        realm.copyToRealm(searchHistoryEntity);
        realm.commitTransaction();
    }

    // 获取所有的搜索历史
    public RealmResults<SearchHistoryEntity> getAllSearchHistory() {
        return realm.where(SearchHistoryEntity.class).findAll().sort("id", Sort.ASCENDING);
    }

    // 删除所有的搜索历史
    public void deleteAllSearchHistory() {
        realm.beginTransaction();
        realm.where(SearchHistoryEntity.class).findAll().deleteAllFromRealm();
        realm.commitTransaction();
    }

    // 保存阅读记录
    public void saveReadHistory(HistoryEntity historyEntity) {
        realm.beginTransaction();
        // copyToRealmOrUpdate overwrites a stored entry with the same primary key rather than
        // adding a second one.
        realm.copyToRealmOrUpdate(historyEntity);
        realm.commitTransaction();
    }

    // 获取阅读的历史
    public RealmResults<HistoryEntity> getReadHistory() {
        // Newest first by add_time, for the current language only.
        return realm.where(HistoryEntity.class)
                .equalTo("lang", CustomSharedPreferences.getInstance().getStringValue("language")).findAllSorted("add_time", Sort.DESCENDING);
    }

    // 删除阅读的历史记录
    public void deleteReadHistory(String id) {
        realm.beginTransaction();
        // Matches by id within the current language. The delete runs inside the transaction opened
        // above and takes effect only when it is committed.
        HistoryEntity historyEntity = realm.where(HistoryEntity.class)
                .equalTo("id", id)
                .equalTo("lang", CustomSharedPreferences.getInstance().getStringValue("language")).findFirst();
        historyEntity.deleteFromRealm();
        realm.commitTransaction();
    }

    // 删除所有的阅读历史记录
    public void deleteAllReadHistory() {
        realm.beginTransaction();
        realm.where(HistoryEntity.class)
                .equalTo("lang", CustomSharedPreferences.getInstance().getStringValue("language")).findAll().deleteAllFromRealm();
        realm.commitTransaction();
    }

    // 获取漫画信息
    public BookInfoRealmEntity getDownloadBookInfo(String book_id) {
        // Returns the first match, or null when this book has no downloaded record in the current
        // language.
        return realm.where(BookInfoRealmEntity.class).equalTo("bookId", book_id)
                .equalTo("lang", CustomSharedPreferences.getInstance().getStringValue("language")).findFirst();
    }

    // 获取当前语言的所有漫画信息
    public RealmResults<BookInfoRealmEntity> getDownloadBookInfo() {
        return realm.where(BookInfoRealmEntity.class)
                .equalTo("lang", CustomSharedPreferences.getInstance().getStringValue("language")).findAll();
    }

    // 获取章节信息
    public ChapterInfoRealmEntity getDownloadChapterInfo(String book_id, String chapter_id) {
        // Chapter and picture lookups match on book and chapter id only, without the language
        // filter used for books.
        return realm.where(ChapterInfoRealmEntity.class).equalTo("bookId", book_id).equalTo("chapterId", chapter_id).findFirst();
    }

    // 获取章节里所有的图片
    public RealmResults<DownloadPicUrlEntity> getDownloadChapterAllPic(String book_id, String chapter_id) {
        // Pictures come back in ascending "order", which is Realm's default sort direction.
        return realm.where(DownloadPicUrlEntity.class).equalTo("bookId", book_id).equalTo("chapterId", chapter_id).findAll().sort("order");
    }

    // 获取所有的章节信息
    public RealmResults<ChapterInfoRealmEntity> getAllDownloadChapterInfo(String book_id) {
        return realm.where(ChapterInfoRealmEntity.class).equalTo("bookId", book_id).findAllSorted("sort", Sort.ASCENDING);
    }

    // 获取所有已完成的章节信息
    public RealmResults<ChapterInfoRealmEntity> getDownloadedChapterInfo(String book_id) {
        // Status 3 is treated as finished here and in the two queries below.
        return realm.where(ChapterInfoRealmEntity.class).equalTo("bookId", book_id).equalTo("status", 3).findAll();
    }

    // 获取所有未完成的章节信息
    public RealmResults<ChapterInfoRealmEntity> getNotDownloadedChapterInfo(String book_id) {
        return realm.where(ChapterInfoRealmEntity.class).equalTo("bookId", book_id).notEqualTo("status", 3).findAll();
    }

    // 获取所有非暂停的章节信息
    public RealmResults<ChapterInfoRealmEntity> getNotPauseChapterInfo(String book_id) {
        // Excludes status 2 and status 3, so finished chapters are left out as well as paused
        // ones.
        return realm.where(ChapterInfoRealmEntity.class).equalTo("bookId", book_id).notEqualTo("status", 2).notEqualTo("status", 3).findAll();
    }

    // 保存章节的已读信息
    public void saveReadedChapter(ReadedRealmEntity readedRealmEntity) {
        realm.beginTransaction();
        // insertOrUpdate writes without returning a managed copy and overwrites a row with the
        // same primary key.
        realm.insertOrUpdate(readedRealmEntity);
        realm.commitTransaction();
    }

    // 获取章节的已读记录
    public RealmResults<ReadedRealmEntity> getReadedChapterInfo(String book_id) {
        // Most recent read first, by timestamp.
        return realm.where(ReadedRealmEntity.class).equalTo("bookId", book_id).findAll().sort("timestamp", Sort.DESCENDING);
    }

    // 查询是否已读
    public boolean isChapterReaded(String bookId, String chapterId) {
        ReadedRealmEntity readedRealmEntity = realm.where(ReadedRealmEntity.class).equalTo("bookId", bookId).equalTo("chapterId", chapterId).findFirst();
        // True when at least one read mark exists for this book and chapter.
        return readedRealmEntity != null;
    }

    // 获取收藏漫画的最后检查时间
    public String getBookshelfCheckTime() {
        // The result is "0" when no bookshelf row exists for the language or the query throws.
        // Otherwise it is the check_time of the first row in descending check_time order.
        String checkTime = "0";
        try {
            RealmResults<BookshelfEntity> results = realm.where(BookshelfEntity.class)
                    // 当前语言，pt 对应 br
                    .equalTo("lang", "pt".equals(CustomSharedPreferences.getInstance().getStringValue("language")) ? "br"
                            : CustomSharedPreferences.getInstance().getStringValue("language"))
                    .findAllSorted("check_time", Sort.DESCENDING);
            if (results.size() == 0) {
                checkTime = "0";
            } else {
                checkTime = results.first().getCheck_time();
            }
        } catch (Exception e) {

        }
        return checkTime;
    }

    // 保存漫画收藏的信息
    public void saveBookShelf(ArrayList<BookshelfEntity> bookshelfEntityArrayList) {
        realm.beginTransaction();
        // The whole list is written in one transaction, and rows that share a primary key are
        // overwritten.
        realm.insertOrUpdate(bookshelfEntityArrayList);
        realm.commitTransaction();
    }

    // 根据漫画id删除漫画
    public void deleteBookShelf(String bookId) {
        BookshelfEntity bookshelfEntity = realm.where(BookshelfEntity.class).equalTo("book_id", bookId)
                .equalTo("lang", "pt".equals(CustomSharedPreferences.getInstance().getStringValue("language")) ? "br"
                        : CustomSharedPreferences.getInstance().getStringValue("language")).findFirst();
        // When no matching row exists, nothing is written and no transaction is opened.
        if (bookshelfEntity != null) {
            realm.beginTransaction();
            bookshelfEntity.deleteFromRealm();
            realm.commitTransaction();
        }
    }

    // 根据字母获取置顶的字母开头为a-z的漫画信息
    public RealmResults<BookshelfEntity> getBookshelfTopByAlphabet(String alphabet) {
        // Pinned rows have set_top "1". beginsWith uses Realm's default case-sensitive match, so
        // "a" does not find a name starting with "A".
        return realm.where(BookshelfEntity.class)
                .equalTo("lang", "pt".equals(CustomSharedPreferences.getInstance().getStringValue("language")) ? "br"
                        : CustomSharedPreferences.getInstance().getStringValue("language"))
                .equalTo("set_top", "1")
                .beginsWith("info.name", alphabet).findAllSorted("check_time", Sort.DESCENDING);
    }

    // 根据字母获取非置顶的字母开头为a-z的漫画信息
    public RealmResults<BookshelfEntity> getBookshelfByAlphabet(String alphabet) {
        // Same as above, for unpinned rows with set_top "0".
        return realm.where(BookshelfEntity.class)
                .equalTo("lang", "pt".equals(CustomSharedPreferences.getInstance().getStringValue("language")) ? "br"
                        : CustomSharedPreferences.getInstance().getStringValue("language"))
                .equalTo("set_top", "0")
                .beginsWith("info.name", alphabet).findAllSorted("check_time", Sort.DESCENDING);
    }

    // 根据时间倒序
    public RealmResults<BookshelfEntity> getBookShelfByTime() {
        // Sorts by set_top descending first, so "1" rows come before "0" rows, then by newest
        // check_time within each group.
        return realm.where(BookshelfEntity.class)
                .equalTo("lang", "pt".equals(CustomSharedPreferences.getInstance().getStringValue("language")) ? "br"
                        : CustomSharedPreferences.getInstance().getStringValue("language"))
                .findAllSorted(new String[]{"set_top", "check_time"}, new Sort[]{Sort.DESCENDING, Sort.DESCENDING});
    }

    // 获取所有的置顶的漫画信息，按时间倒序
    public RealmResults<BookshelfEntity> getBookshelfTop() {
        return realm.where(BookshelfEntity.class)
                .equalTo("lang", "pt".equals(CustomSharedPreferences.getInstance().getStringValue("language")) ? "br"
                        : CustomSharedPreferences.getInstance().getStringValue("language"))
                .equalTo("set_top", "1")
                .findAllSorted("check_time", Sort.DESCENDING);
    }

    // 获取所有的非置顶的漫画信息，按时间倒序
    public RealmResults<BookshelfEntity> getBookshelfNotTop() {
        return realm.where(BookshelfEntity.class)
                .equalTo("lang", "pt".equals(CustomSharedPreferences.getInstance().getStringValue("language")) ? "br"
                        : CustomSharedPreferences.getInstance().getStringValue("language"))
                .equalTo("set_top", "0")
                .findAllSorted("check_time", Sort.DESCENDING);
    }

    // 模糊搜索收藏的漫画
    public RealmResults<BookshelfEntity> searchFollowing(String keyword) {
        // Case-insensitive substring match on the linked info.name, e.g. "dra" matches "Dragon",
        // with the same pinned-first order as getBookShelfByTime.
        return realm.where(BookshelfEntity.class)
                .equalTo("lang", "pt".equals(CustomSharedPreferences.getInstance().getStringValue("language")) ? "br"
                        : CustomSharedPreferences.getInstance().getStringValue("language"))
                .contains("info.name", keyword, Case.INSENSITIVE)
                .findAllSorted("set_top", Sort.DESCENDING, "check_time", Sort.DESCENDING);
    }
}
