/*
 * One book in a filtered category list, with the fields its row needs: id, name, cover, author,
 * categories, newest chapter title and view count.
 */
package com.beltebex.two.entity.category;

import java.util.ArrayList;

/**
 * Function:分类下的一本书
 */
public class EntityFilterBookInfo {

    private String id;
    private String name;
    private String cover;
    private String author;
    /**
     * category_list may hold several names and stays null if nothing sets it, so callers must
     * check before looping.
     */
    private ArrayList<String> category_list;
    /**
     * last_chapter_title holds only the newest chapter's title, not its id.
     */
    private String last_chapter_title;
    /**
     * The view count is text, so a value such as "1.2k" passes through as given.
     */
    private String all_views;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public ArrayList<String> getCategory_list() {
        return category_list;
    }

    public void setCategory_list(ArrayList<String> category_list) {
        this.category_list = category_list;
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
}
