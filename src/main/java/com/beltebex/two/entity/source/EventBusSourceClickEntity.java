/*
 * Describes a tap on a row of a source list by the row's position, the source string and its
 * language. The constructor sets all three together, and each setter can replace one of them
 * afterwards.
 */
package com.beltebex.two.entity.source;

/**
 * Function:漫画源点击 (row position, source and its language)
 */
public class EventBusSourceClickEntity {

    /**
     * A plain index; nothing here checks it against the size of any list.
     */
    private int position;
    private String source;
    private String language;

    public EventBusSourceClickEntity(int position, String source, String language) {
        this.position = position;
        this.source = source;
        this.language = language;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }
}
