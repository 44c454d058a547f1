/*
 * One chapter of a book, holding its id, title and new flag.
 */
package com.beltebex.two.entity.chapter;

/**
 * Function:书籍的一个章节
 */
public class BookChapterEntity {

    private String id;
    private boolean is_new;
    private String title;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * The getter takes the field's name, is_new, in place of the usual isNew.
     */
    public boolean is_new() {
        return is_new;
    }

    public void setIs_new(boolean is_new) {
        this.is_new = is_new;
    }

    /**
     * title has a getter but no setter, so only the parser fills it.
     */
    public String getTitle() {
        return title;
    }
}
