/*
 * Holds one book's download record in Realm: the data needed to show it offline (name, language,
 * author, cover path, url) plus two counters for its chapters. Callers go through the public
 * accessors, which forward to realmGet$/realmSet$; a detached instance keeps values in its fields
 * until copied into Realm, and a managed one writes straight to its row. Chapters are tied to this
 * record only by sharing the bookId string, as there is no Realm link field between them.
 */
package com.beltebex.two.entity.download;

import io.realm.BookInfoRealmEntityRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

/**
 * A book chosen for download, one per bookId. Every accessor goes through the
 * realmGet$/realmSet$ pair so that a managed proxy subclass can override them.
 */
public class BookInfoRealmEntity extends RealmObject implements BookInfoRealmEntityRealmProxyInterface {

    /**
     * The key has to be set before the object is copied into Realm, because Realm does not allow
     * changing the primary key of a managed object; an update-style insert with an existing bookId
     * overwrites that book's row.
     */
    @PrimaryKey
    private String bookId;
    private String bookName;
    private String lang;
    private String author;
    private String coverPath;
    private String url;
    /**
     * Nothing in this class recomputes these counters from the chapter rows; callers keep them
     * current, so a book with 10 chapters selected and 3 finished is stored as
     * totalNumberOfDownloaded 3 and totalNumberOfSelected 10.
     */
    private int totalNumberOfDownloaded;
    private int totalNumberOfSelected;

    /**
     * For a plain new BookInfoRealmEntity() the instanceof check is false, so the object stays
     * detached and simply holds values in its fields.
     */
    public BookInfoRealmEntity() {
        // Managed proxies need their Realm context attached on creation
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public String getBookId() {
        return realmGet$bookId();
    }

    public void setBookId(String bookId) {
        realmSet$bookId(bookId);
    }

    public String getBookName() {
        return realmGet$bookName();
    }

    public void setBookName(String bookName) {
        realmSet$bookName(bookName);
    }

    public String getLang() {
        return realmGet$lang();
    }

    public void setLang(String lang) {
        realmSet$lang(lang);
    }

    public String getAuthor() {
        return realmGet$author();
    }

    public void setAuthor(String author) {
        realmSet$author(author);
    }

    public String getCoverPath() {
        return realmGet$coverPath();
    }

    public void setCoverPath(String coverPath) {
        realmSet$coverPath(coverPath);
    }

    public String getUrl() {
        return realmGet$url();
    }

    public void setUrl(String url) {
        realmSet$url(url);
    }

    public int getTotalNumberOfDownloaded() {
        return realmGet$totalNumberOfDownloaded();
    }

    public void setTotalNumberOfDownloaded(int totalNumberOfDownloaded) {
        realmSet$totalNumberOfDownloaded(totalNumberOfDownloaded);
    }

    public int getTotalNumberOfSelected() {
        return realmGet$totalNumberOfSelected();
    }

    public void setTotalNumberOfSelected(int totalNumberOfSelected) {
        realmSet$totalNumberOfSelected(totalNumberOfSelected);
    }

    @Override
    public String realmGet$bookId() {
        return bookId;
    }

    @Override
    public String realmGet$bookName() {
        return bookName;
    }

    @Override
    public String realmGet$lang() {
        return lang;
    }

    @Override
    public String realmGet$author() {
        return author;
    }

    @Override
    public String realmGet$coverPath() {
        return coverPath;
    }

    @Override
    public String realmGet$url() {
        return url;
    }

    @Override
    public int realmGet$totalNumberOfDownloaded() {
        return totalNumberOfDownloaded;
    }

    @Override
    public int realmGet$totalNumberOfSelected() {
        return totalNumberOfSelected;
    }

    @Override
    public void realmSet$bookId(String bookId) {
        this.bookId = bookId;
    }

    @Override
    public void realmSet$bookName(String bookName) {
        this.bookName = bookName;
    }

    @Override
    public void realmSet$lang(String lang) {
        this.lang = lang;
    }

    @Override
    public void realmSet$author(String author) {
        this.author = author;
    }

    @Override
    public void realmSet$coverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    @Override
    public void realmSet$url(String url) {
        this.url = url;
    }

    @Override
    public void realmSet$totalNumberOfDownloaded(int totalNumberOfDownloaded) {
        this.totalNumberOfDownloaded = totalNumberOfDownloaded;
    }

    @Override
    public void realmSet$totalNumberOfSelected(int totalNumberOfSelected) {
        this.totalNumberOfSelected = totalNumberOfSelected;
    }
}
