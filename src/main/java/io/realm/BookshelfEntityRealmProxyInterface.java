/*
 * Declares the Realm realmGet$/realmSet$ accessor pairs for a bookshelf entry: mostly String
 * fields, two booleans, and one reference to a BookInfo object.
 */
package io.realm;

import com.beltebex.two.entity.common.BookInfo;

@SuppressWarnings("all")
public interface BookshelfEntityRealmProxyInterface {
    public String realmGet$og_time();
    public void realmSet$og_time(String value);
    public String realmGet$user_id();
    public void realmSet$user_id(String value);
    public String realmGet$book_id();
    public void realmSet$book_id(String value);
    public String realmGet$lang();
    public void realmSet$lang(String value);
    /**
     * The entry has its own id besides book_id and user_id; the two ids are separate fields.
     */
    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$set_top();
    public void realmSet$set_top(String value);
    public String realmGet$title();
    public void realmSet$title(String value);
    public String realmGet$reading_id();
    public void realmSet$reading_id(String value);
    public String realmGet$last_time();
    public void realmSet$last_time(String value);
    public String realmGet$check_time();
    public void realmSet$check_time(String value);
    /**
     * checked and is_update are primitive booleans, so they read false when unset.
     */
    public boolean realmGet$checked();
    public void realmSet$checked(boolean value);
    public String realmGet$add_time();
    public void realmSet$add_time(String value);
    public boolean realmGet$is_update();
    public void realmSet$is_update(boolean value);
    /**
     * The only object-typed accessor: the entry keeps a nested BookInfo next to its book_id
     * String.
     */
    public BookInfo realmGet$info();
    public void realmSet$info(BookInfo value);
}
