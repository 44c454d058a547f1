/*
 * Declares the Realm realmGet$/realmSet$ accessor pairs for a chapter entity. It holds the chapter
 * and book identifiers, progress counters, status and sort values, neighbour chapter ids and a
 * deletion flag.
 */
package io.realm;

public interface ChapterInfoRealmEntityRealmProxyInterface {
    public String realmGet$no();
    public void realmSet$no(String value);
    public String realmGet$chapterId();
    public void realmSet$chapterId(String value);
    public String realmGet$chapterName();
    public void realmSet$chapterName(String value);
    public String realmGet$bookName();
    public void realmSet$bookName(String value);
    public String realmGet$bookId();
    public void realmSet$bookId(String value);
    public String realmGet$cover();
    public void realmSet$cover(String value);
    public String realmGet$author();
    public void realmSet$author(String value);
    /**
     * totalBytes and soFarBytes are int, so byte counts above Integer.MAX_VALUE cannot be stored.
     */
    public int realmGet$totalBytes();
    public void realmSet$totalBytes(int value);
    public int realmGet$soFarBytes();
    public void realmSet$soFarBytes(int value);
    /**
     * The picture counters are int like the byte counters and read as 0 when unset.
     */
    public int realmGet$totalPicSize();
    public void realmSet$totalPicSize(int value);
    public int realmGet$currentPicSize();
    public void realmSet$currentPicSize(int value);
    public String realmGet$url();
    public void realmSet$url(String value);
    public String realmGet$bookUrl();
    public void realmSet$bookUrl(String value);
    /**
     * status and sort are plain ints, with no enum or range enforced at this level.
     */
    public int realmGet$status();
    public void realmSet$status(int value);
    public int realmGet$sort();
    public void realmSet$sort(int value);
    public int realmGet$show_ads();
    public void realmSet$show_ads(int value);
    /**
     * nextId and preId are Strings holding ids; this interface checks nothing against them.
     */
    public String realmGet$nextId();
    public void realmSet$nextId(String value);
    public String realmGet$preId();
    public void realmSet$preId(String value);
    /**
     * A primitive boolean flag, false by default.
     */
    public boolean realmGet$isDelete();
    public void realmSet$isDelete(boolean value);
    public String realmGet$manga_from();
    public void realmSet$manga_from(String value);
}
