/*
 * Header row of a source list that holds only its title text.
 */
package com.beltebex.two.entity.source;

/**
 * Function:漫画源列表的标题行 (a language)
 */
public class SourceTitleEntity {

    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
