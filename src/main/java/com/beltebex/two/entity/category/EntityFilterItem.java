/*
 * Holds one choice of a filter: key is the value sent in a request and desc the text shown.
 */
package com.beltebex.two.entity.category;

/**
 * Function:过滤条件的一个选项: key is sent, desc is shown.
 */
public class EntityFilterItem {

    private String key;
    private String desc;

    /**
     * Both values are set together, so the shown text and the sent value always belong to the same
     * choice.
     */
    public EntityFilterItem(String key, String desc) {
        this.key = key;
        this.desc = desc;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
