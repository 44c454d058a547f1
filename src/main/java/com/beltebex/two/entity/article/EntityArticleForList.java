/*
 * One article in a list, holding its id, cover picture and title. Serializable, so it can be put
 * into a Bundle whole.
 */
package com.beltebex.two.entity.article;

import java.io.Serializable;

/**
 * Function:文章列表的一项
 */
public class EntityArticleForList implements Serializable {

    /**
     * Stays null until a parser or setter fills it.
     */
    private String id;
    private String main_pic;
    private String title;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * main_pic holds the picture address as text.
     */
    public String getMain_pic() {
        return main_pic;
    }

    public void setMain_pic(String main_pic) {
        this.main_pic = main_pic;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
