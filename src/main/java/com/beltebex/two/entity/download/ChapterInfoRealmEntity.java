/*
 * Stores one chapter's download job in Realm: the book it belongs to, copied as name, cover,
 * author and bookId rather than linked, where it is fetched from, how far it has got and its
 * stage. Progress is kept twice, as byte counters and as a second pair of int counters, all set by
 * callers. Neighbouring chapters are referred to by nextId and preId strings, so reaching them
 * takes a query on chapterId. As in the other Realm entities, every public accessor forwards to a
 * realmGet$/realmSet$ method that a managed proxy overrides to use the stored row.
 */
package com.beltebex.two.entity.download;

import io.realm.ChapterInfoRealmEntityRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

/**
 * A chapter chosen for download, one per chapterId. status: 0 queued, 1 downloading, 2 paused,
 * 3 finished. Every accessor goes through the realmGet$/realmSet$ pair.
 */
public class ChapterInfoRealmEntity extends RealmObject implements ChapterInfoRealmEntityRealmProxyInterface {

    /**
     * no is a String, so sorting rows on it compares text, and "10" comes before "9"; an int field
     * such as sort is needed for numeric order.
     */
    private String no;
    /**
     * One job per chapterId: adding the same chapter again with an update-style insert overwrites
     * its progress and status rather than creating a second job.
     */
    @PrimaryKey
    private String chapterId;
    private String chapterName;
    private String bookName;
    private String bookId;
    private String cover;
    private String author;
    /**
     * These are ints, so a fraction needs a cast before dividing: soFarBytes 512 of totalBytes
     * 2048 gives 0 in integer division but 0.25 as a double; each value is capped at
     * 2,147,483,647.
     */
    private int totalBytes;
    private int soFarBytes;
    /**
     * A second progress pair beside the byte counters; nothing here keeps currentPicSize at or
     * below totalPicSize, or either above zero.
     */
    private int totalPicSize;
    private int currentPicSize;
    private String url;
    private String bookUrl;
    /**
     * status is stored as whatever int the caller passes, with no range check, so queries for one
     * stage compare against the literal values.
     */
    private int status;
    private int sort;
    private int show_ads;
    /**
     * nextId and preId are plain Strings, not Realm links, so a value here does not guarantee that
     * a row with that id exists in this table.
     */
    private String nextId;
    private String preId;
    /**
     * Setting isDelete only changes a column; the row stays in Realm until it is removed with a
     * Realm delete call.
     */
    private boolean isDelete;
    private String manga_from;

    public ChapterInfoRealmEntity() {
        // Managed proxies need their Realm context attached on creation
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public String getNo() {
        return realmGet$no();
    }

    public void setNo(String no) {
        realmSet$no(no);
    }

    public String getChapterId() {
        return realmGet$chapterId();
    }

    public void setChapterId(String chapterId) {
        realmSet$chapterId(chapterId);
    }

    public String getChapterName() {
        return realmGet$chapterName();
    }

    public void setChapterName(String chapterName) {
        realmSet$chapterName(chapterName);
    }

    public String getBookName() {
        return realmGet$bookName();
    }

    public void setBookName(String bookName) {
        realmSet$bookName(bookName);
    }

    public String getBookId() {
        return realmGet$bookId();
    }

    public void setBookId(String bookId) {
        realmSet$bookId(bookId);
    }

    public String getCover() {
        return realmGet$cover();
    }

    public void setCover(String cover) {
        realmSet$cover(cover);
    }

    public String getAuthor() {
        return realmGet$author();
    }

    public void setAuthor(String author) {
        realmSet$author(author);
    }

    public int getTotalBytes() {
        return realmGet$totalBytes();
    }

    public void setTotalBytes(int totalBytes) {
        realmSet$totalBytes(totalBytes);
    }

    public int getSoFarBytes() {
        return realmGet$soFarBytes();
    }

    public void setSoFarBytes(int soFarBytes) {
        realmSet$soFarBytes(soFarBytes);
    }

    public int getTotalPicSize() {
        return realmGet$totalPicSize();
    }

    public void setTotalPicSize(int totalPicSize) {
        realmSet$totalPicSize(totalPicSize);
    }

    public int getCurrentPicSize() {
        return realmGet$currentPicSize();
    }

    public void setCurrentPicSize(int currentPicSize) {
        realmSet$currentPicSize(currentPicSize);
    }

    public String getUrl() {
        return realmGet$url();
    }

    public void setUrl(String url) {
        realmSet$url(url);
    }

    public String getBookUrl() {
        return realmGet$bookUrl();
    }

    public void setBookUrl(String bookUrl) {
        realmSet$bookUrl(bookUrl);
    }

    public int getStatus() {
        return realmGet$status();
    }

    public void setStatus(int status) {
        realmSet$status(status);
    }

    public int getSort() {
        return realmGet$sort();
    }

    public void setSort(int sort) {
        realmSet$sort(sort);
    }

    public int getShow_ads() {
        return realmGet$show_ads();
    }

    public void setShow_ads(int show_ads) {
        realmSet$show_ads(show_ads);
    }

    public String getNextId() {
        return realmGet$nextId();
    }

    public void setNextId(String nextId) {
        realmSet$nextId(nextId);
    }

    public String getPreId() {
        return realmGet$preId();
    }

    public void setPreId(String preId) {
        realmSet$preId(preId);
    }

    /**
     * The pair is named isDelete/setDelete, so bean-style tools see a property called delete while
     * the Realm column keeps the field name isDelete.
     */
    public boolean isDelete() {
        return realmGet$isDelete();
    }

    public void setDelete(boolean isDelete) {
        realmSet$isDelete(isDelete);
    }

    public String getManga_from() {
        return realmGet$manga_from();
    }

    public void setManga_from(String manga_from) {
        realmSet$manga_from(manga_from);
    }

    @Override
    public String realmGet$no() {
        return no;
    }

    @Override
    public String realmGet$chapterId() {
        return chapterId;
    }

    @Override
    public String realmGet$chapterName() {
        return chapterName;
    }

    @Override
    public String realmGet$bookName() {
        return bookName;
    }

    @Override
    public String realmGet$bookId() {
        return bookId;
    }

    @Override
    public String realmGet$cover() {
        return cover;
    }

    @Override
    public String realmGet$author() {
        return author;
    }

    @Override
    public int realmGet$totalBytes() {
        return totalBytes;
    }

    @Override
    public int realmGet$soFarBytes() {
        return soFarBytes;
    }

    @Override
    public int realmGet$totalPicSize() {
        return totalPicSize;
    }

    @Override
    public int realmGet$currentPicSize() {
        return currentPicSize;
    }

    @Override
    public String realmGet$url() {
        return url;
    }

    @Override
    public String realmGet$bookUrl() {
        return bookUrl;
    }

    @Override
    public int realmGet$status() {
        return status;
    }

    @Override
    public int realmGet$sort() {
        return sort;
    }

    @Override
    public int realmGet$show_ads() {
        return show_ads;
    }

    @Override
    public String realmGet$nextId() {
        return nextId;
    }

    @Override
    public String realmGet$preId() {
        return preId;
    }

    @Override
    public boolean realmGet$isDelete() {
        return isDelete;
    }

    @Override
    public String realmGet$manga_from() {
        return manga_from;
    }

    @Override
    public void realmSet$no(String no) {
        this.no = no;
    }

    @Override
    public void realmSet$chapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    @Override
    public void realmSet$chapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    @Override
    public void realmSet$bookName(String bookName) {
        this.bookName = bookName;
    }

    @Override
    public void realmSet$bookId(String bookId) {
        this.bookId = bookId;
    }

    @Override
    public void realmSet$cover(String cover) {
        this.cover = cover;
    }

    @Override
    public void realmSet$author(String author) {
        this.author = author;
    }

    @Override
    public void realmSet$totalBytes(int totalBytes) {
        this.totalBytes = totalBytes;
    }

    @Override
    public void realmSet$soFarBytes(int soFarBytes) {
        this.soFarBytes = soFarBytes;
    }

    @Override
    public void realmSet$totalPicSize(int totalPicSize) {
        this.totalPicSize = totalPicSize;
    }

    @Override
    public void realmSet$currentPicSize(int currentPicSize) {
        this.currentPicSize = currentPicSize;
    }

    @Override
    public void realmSet$url(String url) {
        this.url = url;
    }

    @Override
    public void realmSet$bookUrl(String bookUrl) {
        this.bookUrl = bookUrl;
    }

    @Override
    public void realmSet$status(int status) {
        this.status = status;
    }

    @Override
    public void realmSet$sort(int sort) {
        this.sort = sort;
    }

    @Override
    public void realmSet$show_ads(int show_ads) {
        this.show_ads = show_ads;
    }

    @Override
    public void realmSet$nextId(String nextId) {
        this.nextId = nextId;
    }

    @Override
    public void realmSet$preId(String preId) {
        this.preId = preId;
    }

    @Override
    public void realmSet$isDelete(boolean isDelete) {
        this.isDelete = isDelete;
    }

    @Override
    public void realmSet$manga_from(String manga_from) {
        this.manga_from = manga_from;
    }
}
