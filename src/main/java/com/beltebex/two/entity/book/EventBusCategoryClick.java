/*
 * Event posted when a category is tapped, carrying the category name.
 */
package com.beltebex.two.entity.book;

/**
 * Function:分类点击
 */
public class EventBusCategoryClick {

    private String category;

    public EventBusCategoryClick(String category) {
        this.category = category;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }
}
