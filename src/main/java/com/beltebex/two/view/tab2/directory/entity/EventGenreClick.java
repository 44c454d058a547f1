package com.beltebex.two.view.tab2.directory.entity;

/**
 * Function:目录点击: type is "genre", "alphabetic" or a status; key and value of the cell.
 */
public class EventGenreClick {

    private String type;
    private String key;
    private String value;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
