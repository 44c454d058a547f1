/*
 * Persists one history record in Realm: a String id marked as primary key, twelve more strings and
 * one int. Every public getter and setter goes through the matching realmGet$ or realmSet$ method
 * instead of touching a field. When Realm hands back a managed proxy subclass that overrides those
 * methods, reads and writes therefore reach the database, while a plain instance made with new
 * just uses the Java fields. The constructor hooks a proxy into its Realm context before any
 * accessor runs.
 */
package com.beltebex.two.entity.history;

import io.realm.HistoryEntityRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

public class HistoryEntity extends RealmObject implements HistoryEntityRealmProxyInterface {

    /**
     * Realm keeps id unique among stored HistoryEntity rows, so storing a second object whose id
     * is already present fails unless an update-style copy is used; the id of a managed object
     * also cannot be changed after creation.
     */
    @PrimaryKey
    private String id;
    private String user_id;
    private String chapter_id;
    private String book_id;
    /**
     * add_time is kept as a String, so sorting or comparing by it works on text, not numbers.
     */
    private String add_time;
    private String type;
    private String title;
    private String name;
    private String author;
    private String cover;
    private String url;
    private String book_url;
    private String lang;
    /**
     * The only non-String column; an unset int reads as 0, never null.
     */
    private int show_ads;

    /**
     * Runs for both plain and proxy instances: for an object created with new the instanceof check
     * is false, and the object stays unmanaged until it is copied into a Realm.
     */
    public HistoryEntity() {
        // Managed proxies need their Realm context attached on creation
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Public accessors delegate rather than read fields directly, because the Java fields of a
     * managed proxy are not populated and a direct read would return the default instead of the
     * stored value.
     */
    public String getId() {
        return realmGet$id();
    }

    public void setId(String id) {
        realmSet$id(id);
    }

    public String getUser_id() {
        return realmGet$user_id();
    }

    public void setUser_id(String user_id) {
        realmSet$user_id(user_id);
    }

    public String getType() {
        return realmGet$type();
    }

    public void setType(String type) {
        realmSet$type(type);
    }

    public String getBook_id() {
        return realmGet$book_id();
    }

    public void setBook_id(String book_id) {
        realmSet$book_id(book_id);
    }

    public String getChapter_id() {
        return realmGet$chapter_id();
    }

    public void setChapter_id(String chapter_id) {
        realmSet$chapter_id(chapter_id);
    }

    public String getAdd_time() {
        return realmGet$add_time();
    }

    public void setAdd_time(String add_time) {
        realmSet$add_time(add_time);
    }

    public String getTitle() {
        return realmGet$title();
    }

    public void setTitle(String title) {
        realmSet$title(title);
    }

    public String getAuthor() {
        return realmGet$author();
    }

    public void setAuthor(String author) {
        realmSet$author(author);
    }

    public String getName() {
        return realmGet$name();
    }

    public void setName(String name) {
        realmSet$name(name);
    }

    public String getCover() {
        return realmGet$cover();
    }

    public void setCover(String cover) {
        realmSet$cover(cover);
    }

    public String getUrl() {
        return realmGet$url();
    }

    public void setUrl(String url) {
        realmSet$url(url);
    }

    public String getBook_url() {
        return realmGet$book_url();
    }

    public void setBook_url(String book_url) {
        realmSet$book_url(book_url);
    }

    public String getLang() {
        return realmGet$lang();
    }

    public void setLang(String lang) {
        realmSet$lang(lang);
    }

    public int getShow_ads() {
        return realmGet$show_ads();
    }

    public void setShow_ads(int show_ads) {
        realmSet$show_ads(show_ads);
    }

    /**
     * Implementations of the proxy interface used in the unmanaged case; a generated proxy
     * subclass replaces each of these with database access, so any logic added here would run only
     * on unmanaged objects.
     */
    @Override
    public String realmGet$add_time() {
        return add_time;
    }

    @Override
    public String realmGet$author() {
        return author;
    }

    @Override
    public String realmGet$book_id() {
        return book_id;
    }

    @Override
    public String realmGet$book_url() {
        return book_url;
    }

    @Override
    public String realmGet$chapter_id() {
        return chapter_id;
    }

    @Override
    public String realmGet$cover() {
        return cover;
    }

    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$lang() {
        return lang;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public int realmGet$show_ads() {
        return show_ads;
    }

    @Override
    public String realmGet$title() {
        return title;
    }

    @Override
    public String realmGet$type() {
        return type;
    }

    @Override
    public String realmGet$url() {
        return url;
    }

    @Override
    public String realmGet$user_id() {
        return user_id;
    }

    /**
     * Setters mirror the getters: a plain field write when unmanaged, and when managed a write
     * through to Realm, which then requires an open write transaction.
     */
    @Override
    public void realmSet$add_time(String add_time) {
        this.add_time = add_time;
    }

    @Override
    public void realmSet$author(String author) {
        this.author = author;
    }

    @Override
    public void realmSet$book_id(String book_id) {
        this.book_id = book_id;
    }

    @Override
    public void realmSet$book_url(String book_url) {
        this.book_url = book_url;
    }

    @Override
    public void realmSet$chapter_id(String chapter_id) {
        this.chapter_id = chapter_id;
    }

    @Override
    public void realmSet$cover(String cover) {
        this.cover = cover;
    }

    @Override
    public void realmSet$id(String id) {
        this.id = id;
    }

    @Override
    public void realmSet$lang(String lang) {
        this.lang = lang;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public void realmSet$show_ads(int show_ads) {
        this.show_ads = show_ads;
    }

    @Override
    public void realmSet$title(String title) {
        this.title = title;
    }

    @Override
    public void realmSet$type(String type) {
        this.type = type;
    }

    @Override
    public void realmSet$url(String url) {
        this.url = url;
    }

    @Override
    public void realmSet$user_id(String user_id) {
        this.user_id = user_id;
    }

}
