/*
 * Declares the Realm realmGet$/realmSet$ accessor pairs for a history record: thirteen String
 * fields holding ids, URLs, titles and add_time, plus one int, show_ads.
 */
package io.realm;

public interface HistoryEntityRealmProxyInterface {
    public String realmGet$author();
    public void realmSet$author(String value);
    public String realmGet$user_id();
    public void realmSet$user_id(String value);
    public String realmGet$chapter_id();
    public void realmSet$chapter_id(String value);
    public String realmGet$book_id();
    public void realmSet$book_id(String value);
    public String realmGet$url();
    public void realmSet$url(String value);
    public String realmGet$type();
    public void realmSet$type(String value);
    /**
     * The record's own id is separate from user_id, chapter_id and book_id.
     */
    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$lang();
    public void realmSet$lang(String value);
    public String realmGet$book_url();
    public void realmSet$book_url(String value);
    public String realmGet$cover();
    public void realmSet$cover(String value);
    public String realmGet$title();
    public void realmSet$title(String value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$add_time();
    public void realmSet$add_time(String value);
    /**
     * The only non-String field; as a primitive int it reads 0 when unset.
     */
    public int realmGet$show_ads();
    public void realmSet$show_ads(int value);
}
