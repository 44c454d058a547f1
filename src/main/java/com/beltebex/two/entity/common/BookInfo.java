/*
 * Book record that Realm persists, as a RealmObject keyed by id, and that is also Serializable, so
 * the same object can be passed whole between components. Nearly every attribute is a String,
 * including counts, ratings and times, so a caller that needs a number must parse it. The
 * exceptions are int_mark and show_ads, which are ints, and is_new, is_hot and is_following, which
 * are booleans. Each field has one getter and one setter that read or write it directly, with no
 * validation or conversion.
 */
package com.beltebex.two.entity.common;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.io.Serializable;

/**
 * An instance returned by a Realm query is a managed proxy whose accessors go to the database. It
 * may only be used on its Realm's thread, and its setters must run inside a write transaction. A
 * plain new BookInfo() is an ordinary unmanaged object.
 */
public class BookInfo extends RealmObject implements Serializable {
    /**
     * Realm keeps at most one row per id. copyToRealm with an id that is already stored throws,
     * whereas copyToRealmOrUpdate overwrites that row.
     */
    @PrimaryKey
    private String id;
    private String url;
    private String visit_path;
    private String name;
    private String ctype;
    private String alternative;
    private String publish_year;
    private String warning;
    private String char_index;
    private String author;
    private String artist;
    private String intro;
    private String tags;
    private String frequency;
    private String category;
    /**
     * Held as text rather than a boolean, so any check of it is a string comparison, and an absent
     * value is null.
     */
    private String completed;
    private String status;
    private String last_chapter_id;
    private String last_chapter_title;
    private String tags_str;
    private String category_str;
    /**
     * This field, the rating and follow fields and the time fields below are Strings. Converting
     * them with Integer.parseInt or a similar call throws NumberFormatException on null or
     * non-numeric text.
     */
    private String all_views;
    private String rate_star;
    private String rate_mark;
    private String rate_num;
    private String follow_num;
    private String make_time;
    private String modify_time;
    private String copy_limit;
    /**
     * Unlike the String fields, these booleans default to false and the ints below default to 0.
     * An unset value therefore cannot be told apart from a real false or zero.
     */
    private boolean is_new;
    private boolean is_hot;
    private String cover;
    private String no;
    private String last_url;


    /**
     * Kept separate from make_time and modify_time. All three are free-form Strings, and no format
     * is enforced here.
     */
    private String time;

    private int int_mark;
    private String dot_mark;


    //用户关注的书和阅读过的书
    private boolean is_following;
    private String reading_id;

    /**
     * Read through getShow_ads as an int, so an object never given a value reports 0.
     */
    private int show_ads;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }


    public String getVisit_path() {
        return visit_path;
    }

    public void setVisit_path(String visit_path) {
        this.visit_path = visit_path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCtype() {
        return ctype;
    }

    public void setCtype(String ctype) {
        this.ctype = ctype;
    }

    public String getAlternative() {
        return alternative;
    }

    public void setAlternative(String alternative) {
        this.alternative = alternative;
    }

    public String getPublish_year() {
        return publish_year;
    }

    public void setPublish_year(String publish_year) {
        this.publish_year = publish_year;
    }

    public String getWarning() {
        return warning;
    }

    public void setWarning(String warning) {
        this.warning = warning;
    }

    public String getChar_index() {
        return char_index;
    }

    public void setChar_index(String char_index) {
        this.char_index = char_index;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getFrequency() {
        return frequency;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCompleted() {
        return completed;
    }

    public void setCompleted(String completed) {
        this.completed = completed;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getLast_chapter_id() {
        return last_chapter_id;
    }

    public void setLast_chapter_id(String last_chapter_id) {
        this.last_chapter_id = last_chapter_id;
    }

    public String getLast_chapter_title() {
        return last_chapter_title;
    }

    public void setLast_chapter_title(String last_chapter_title) {
        this.last_chapter_title = last_chapter_title;
    }

    public String getAll_views() {
        return all_views;
    }

    public void setAll_views(String all_views) {
        this.all_views = all_views;
    }

    public String getRate_star() {
        return rate_star;
    }

    public void setRate_star(String rate_star) {
        this.rate_star = rate_star;
    }

    public String getRate_mark() {
        return rate_mark;
    }

    public void setRate_mark(String rate_mark) {
        this.rate_mark = rate_mark;
    }


    public String getRate_num() {
        return rate_num;
    }

    public void setRate_num(String rate_num) {
        this.rate_num = rate_num;
    }

    public String getFollow_num() {
        return follow_num;
    }

    public void setFollow_num(String follow_num) {
        this.follow_num = follow_num;
    }

    public String getMake_time() {
        return make_time;
    }

    public void setMake_time(String make_time) {
        this.make_time = make_time;
    }

    public String getModify_time() {
        return modify_time;
    }

    public void setModify_time(String modify_time) {
        this.modify_time = modify_time;
    }

    public String getCopy_limit() {
        return copy_limit;
    }

    public void setCopy_limit(String copy_limit) {
        this.copy_limit = copy_limit;
    }

    /**
     * Named is_new() instead of isIs_new(), so JavaBeans introspection sees a property called _new
     * here and does not pair it with setIs_new.
     */
    public boolean is_new() {
        return is_new;
    }

    public void setIs_new(boolean is_new) {
        this.is_new = is_new;
    }

    /**
     * Same naming as is_new(), so under JavaBeans rules it does not pair with setIs_hot.
     */
    public boolean is_hot() {
        return is_hot;
    }

    public void setIs_hot(boolean is_hot) {
        this.is_hot = is_hot;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public String getLast_url() {
        return last_url;
    }

    public void setLast_url(String last_url) {
        this.last_url = last_url;
    }

    public String getCategory_str() {
        return category_str;
    }

    public void setCategory_str(String category_str) {
        this.category_str = category_str;
    }

    public String getTags_str() {
        return tags_str;
    }

    public void setTags_str(String tags_str) {
        this.tags_str = tags_str;
    }

    public int getInt_mark() {
        return int_mark;
    }

    public void setInt_mark(int int_mark) {
        this.int_mark = int_mark;
    }

    public String getDot_mark() {
        return dot_mark;
    }

    public void setDot_mark(String dot_mark) {
        this.dot_mark = dot_mark;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * Same naming pattern as is_new() and is_hot().
     */
    public boolean is_following() {
        return is_following;
    }

    public void setIs_following(boolean is_following) {
        this.is_following = is_following;
    }

    public String getReading_id() {
        return reading_id;
    }

    public void setReading_id(String reading_id) {
        this.reading_id = reading_id;
    }

    public int getShow_ads() {
        return show_ads;
    }

    public void setShow_ads(int show_ads) {
        this.show_ads = show_ads;
    }
}
