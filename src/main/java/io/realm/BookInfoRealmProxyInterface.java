/*
 * Declares the Realm realmGet$/realmSet$ accessor pairs for a book record. Each field has one
 * getter and one setter of the same type. Most fields are String, even those named for times,
 * ratings and counts. A few are boolean or int, so they carry no null state.
 */
package io.realm;

public interface BookInfoRealmProxyInterface {
    /**
     * The id is a String, so any ordering or numeric use of it is up to callers.
     */
    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$author();
    public void realmSet$author(String value);
    public String realmGet$name();
    public void realmSet$name(String value);
    /**
     * make_time and modify_time are plain Strings, so this interface fixes no time format and does
     * no parsing.
     */
    public String realmGet$make_time();
    public void realmSet$make_time(String value);
    public String realmGet$modify_time();
    public void realmSet$modify_time(String value);
    public String realmGet$url();
    public void realmSet$url(String value);
    public String realmGet$intro();
    public void realmSet$intro(String value);
    public String realmGet$cover();
    public void realmSet$cover(String value);
    public String realmGet$status();
    public void realmSet$status(String value);
    public String realmGet$warning();
    public void realmSet$warning(String value);
    /**
     * A primitive boolean, so it defaults to false rather than null.
     */
    public boolean realmGet$is_following();
    public void realmSet$is_following(boolean value);
    public String realmGet$tags();
    public void realmSet$tags(String value);
    public String realmGet$visit_path();
    public void realmSet$visit_path(String value);
    public String realmGet$char_index();
    public void realmSet$char_index(String value);
    public String realmGet$tags_str();
    public void realmSet$tags_str(String value);
    public String realmGet$category_str();
    public void realmSet$category_str(String value);
    /**
     * rate_star, rate_num and rate_mark are all Strings; callers must parse them before any
     * arithmetic.
     */
    public String realmGet$rate_star();
    public void realmSet$rate_star(String value);
    public String realmGet$rate_num();
    public void realmSet$rate_num(String value);
    public String realmGet$rate_mark();
    public void realmSet$rate_mark(String value);
    public String realmGet$category();
    public void realmSet$category(String value);
    public String realmGet$publish_year();
    public void realmSet$publish_year(String value);
    public String realmGet$time();
    public void realmSet$time(String value);
    public String realmGet$dot_mark();
    public void realmSet$dot_mark(String value);
    /**
     * int_mark is the only int among the mark fields; dot_mark beside it is a String.
     */
    public int realmGet$int_mark();
    public void realmSet$int_mark(int value);
    public String realmGet$artist();
    public void realmSet$artist(String value);
    public String realmGet$frequency();
    public void realmSet$frequency(String value);
    public String realmGet$last_url();
    public void realmSet$last_url(String value);
    /**
     * follow_num and all_views are Strings despite holding counts.
     */
    public String realmGet$follow_num();
    public void realmSet$follow_num(String value);
    public String realmGet$reading_id();
    public void realmSet$reading_id(String value);
    public String realmGet$ctype();
    public void realmSet$ctype(String value);
    public String realmGet$completed();
    public void realmSet$completed(String value);
    public String realmGet$no();
    public void realmSet$no(String value);
    public String realmGet$copy_limit();
    public void realmSet$copy_limit(String value);
    public String realmGet$alternative();
    public void realmSet$alternative(String value);
    public String realmGet$all_views();
    public void realmSet$all_views(String value);
    /**
     * is_new and is_hot are primitive booleans with the same non-null behaviour as is_following.
     */
    public boolean realmGet$is_new();
    public void realmSet$is_new(boolean value);
    public boolean realmGet$is_hot();
    public void realmSet$is_hot(boolean value);
    public String realmGet$last_chapter_title();
    public void realmSet$last_chapter_title(String value);
    public String realmGet$last_chapter_id();
    public void realmSet$last_chapter_id(String value);
    /**
     * show_ads is an int here, as in the chapter and history interfaces.
     */
    public int realmGet$show_ads();
    public void realmSet$show_ads(int value);
}
