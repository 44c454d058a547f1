/*
 * One book on the user's shelf, stored as a Realm object and also carried in
 * BookshelfResponseEntity's list and in the shelf click and long-click events. It holds the shelf
 * record's fields as strings, an update flag, the linked book details and a checked flag. Realm
 * persists every non-ignored field, so adding, removing or renaming one changes the stored schema
 * and requires a Realm migration.
 */
package com.beltebex.two.entity.bookshelf;

import com.beltebex.two.entity.common.BookInfo;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class BookshelfEntity extends RealmObject {

    /**
     * Realm primary key, so each stored shelf entry needs a distinct id. Inserting a second object
     * with an existing id fails unless an update-style copy is used, which replaces the stored
     * entry.
     */
    @PrimaryKey
    private String id;
    private String lang;
    private String set_top;
    private String user_id;
    private String book_id;
    private String reading_id;
    private String add_time;
    private String last_time;
    private String check_time;
    private String title;
    private boolean is_update;
    private String og_time;
    /**
     * Realm can only link to Realm model classes, so BookInfo must itself be a Realm model; the
     * field is stored as a link to that object.
     */
    private BookInfo info;

    private boolean checked;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public String getSet_top() {
        return set_top;
    }

    public void setSet_top(String set_top) {
        this.set_top = set_top;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getBook_id() {
        return book_id;
    }

    public void setBook_id(String book_id) {
        this.book_id = book_id;
    }

    public String getReading_id() {
        return reading_id;
    }

    public void setReading_id(String reading_id) {
        this.reading_id = reading_id;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public String getLast_time() {
        return last_time;
    }

    public void setLast_time(String last_time) {
        this.last_time = last_time;
    }

    public String getCheck_time() {
        return check_time;
    }

    public void setCheck_time(String check_time) {
        this.check_time = check_time;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The accessor is named is_update() rather than following the bean pattern, so code that looks
     * up getters by bean naming will not find it.
     */
    public boolean is_update() {
        return is_update;
    }

    public void setIs_update(boolean is_update) {
        this.is_update = is_update;
    }

    public String getOg_time() {
        return og_time;
    }

    public void setOg_time(String og_time) {
        this.og_time = og_time;
    }

    public BookInfo getInfo() {
        return info;
    }

    public void setInfo(BookInfo info) {
        this.info = info;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
