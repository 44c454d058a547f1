package com.beltebex.two.view.tab2.directory.entity;

/**
 * Function:一种连载状态: key is sent, desc is shown.
 */
public class EntityStatus {

    private String key;
    private String desc;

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
