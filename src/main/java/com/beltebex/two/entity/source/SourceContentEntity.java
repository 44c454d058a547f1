/*
 * One selectable row of a source list, holding the source text, the language it belongs to and
 * whether it is currently selected.
 */
package com.beltebex.two.entity.source;

/**
 * Function:漫画源列表的一行 (a source of a language)
 */
public class SourceContentEntity {

    private String language;
    private String content;
    /**
     * False until setSelected is called, because a boolean field starts out false.
     */
    private boolean selected;

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
