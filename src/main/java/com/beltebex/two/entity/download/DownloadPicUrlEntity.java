/*
 * Tracks each picture of a downloaded chapter in Realm, keyed by its remote address so one address
 * is stored once. bookId and chapterId are plain strings tying the picture to its book and chapter
 * rows, and status with picLocalName records the outcome of saving it. Accessors forward to
 * realmGet$/realmSet$ like the other Realm entities, so writes reach the database only on a
 * managed object.
 */
package com.beltebex.two.entity.download;

import io.realm.DownloadPicUrlEntityRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

/**
 * One picture of a downloaded chapter, one per address (PicUrl); status 3 is finished and
 * picLocalName the file in the chapter folder. Every accessor goes through realmGet$/realmSet$.
 */
public class DownloadPicUrlEntity extends RealmObject implements DownloadPicUrlEntityRealmProxyInterface {

    private String bookId;
    private String chapterId;
    private String picLocalName;
    /**
     * With the address as the key, two chapters that use the same picture address share one row,
     * and under an update-style insert its chapterId is whichever chapter wrote it last.
     */
    @PrimaryKey
    private String PicUrl;
    private int status;
    private int order;

    public DownloadPicUrlEntity() {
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

    public String getChapterId() {
        return realmGet$chapterId();
    }

    public void setChapterId(String chapterId) {
        realmSet$chapterId(chapterId);
    }

    public String getPicLocalName() {
        return realmGet$picLocalName();
    }

    public void setPicLocalName(String picLocalName) {
        realmSet$picLocalName(picLocalName);
    }

    public String getPicUrl() {
        return realmGet$PicUrl();
    }

    /**
     * The field, and so the Realm column, is spelled PicUrl with a capital P, so queries must use
     * that exact name.
     */
    public void setPicUrl(String PicUrl) {
        realmSet$PicUrl(PicUrl);
    }

    public int getStatus() {
        return realmGet$status();
    }

    public void setStatus(int status) {
        realmSet$status(status);
    }

    public int getOrder() {
        return realmGet$order();
    }

    public void setOrder(int order) {
        realmSet$order(order);
    }

    @Override
    public String realmGet$bookId() {
        return bookId;
    }

    @Override
    public String realmGet$chapterId() {
        return chapterId;
    }

    @Override
    public String realmGet$picLocalName() {
        return picLocalName;
    }

    @Override
    public String realmGet$PicUrl() {
        return PicUrl;
    }

    @Override
    public int realmGet$status() {
        return status;
    }

    @Override
    public int realmGet$order() {
        return order;
    }

    @Override
    public void realmSet$bookId(String bookId) {
        this.bookId = bookId;
    }

    @Override
    public void realmSet$chapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    @Override
    public void realmSet$picLocalName(String picLocalName) {
        this.picLocalName = picLocalName;
    }

    @Override
    public void realmSet$PicUrl(String PicUrl) {
        this.PicUrl = PicUrl;
    }

    @Override
    public void realmSet$status(int status) {
        this.status = status;
    }

    @Override
    public void realmSet$order(int order) {
        this.order = order;
    }
}
