/*
 * Keeps reading progress in Realm, one row per chapter, with bookId as a plain column so all rows
 * of one book can be found by a query on it. A managed proxy overrides the realmGet$/realmSet$
 * methods to use the stored row, so changes reach the database only on an object obtained from or
 * copied into Realm.
 */
package com.beltebex.two.entity.content;

import io.realm.ReadedRealmEntityRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

/**
 * A chapter that was read, one per chapterId; timestamp is when it was last read. Every accessor
 * goes through the realmGet$/realmSet$ pair.
 */
public class ReadedRealmEntity extends RealmObject implements ReadedRealmEntityRealmProxyInterface {

    /**
     * Because chapterId is the primary key, reading the same chapter again with an update-style
     * insert rewrites its timestamp instead of adding a second row.
     */
    @PrimaryKey
    private String chapterId;
    private String bookId;
    private long timestamp;

    public ReadedRealmEntity() {
        // Managed proxies need their Realm context attached on creation
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public String getChapterId() {
        return realmGet$chapterId();
    }

    public void setChapterId(String chapterId) {
        realmSet$chapterId(chapterId);
    }

    public String getBookId() {
        return realmGet$bookId();
    }

    public void setBookId(String bookId) {
        realmSet$bookId(bookId);
    }

    public long getTimestamp() {
        return realmGet$timestamp();
    }

    public void setTimestamp(long timestamp) {
        realmSet$timestamp(timestamp);
    }

    /**
     * These bodies only touch the Java fields, so they hold values for a detached copy built
     * before insertion; on a managed object the proxy's override runs instead.
     */
    @Override
    public String realmGet$chapterId() {
        return chapterId;
    }

    @Override
    public String realmGet$bookId() {
        return bookId;
    }

    @Override
    public long realmGet$timestamp() {
        return timestamp;
    }

    @Override
    public void realmSet$chapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    @Override
    public void realmSet$bookId(String bookId) {
        this.bookId = bookId;
    }

    @Override
    public void realmSet$timestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
