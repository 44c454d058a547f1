package com.beltebex.two.view.tab2.directory.entity;

import java.util.ArrayList;

/**
 * Function:目录里的状态一节
 */
public class EntityWrapperStatus {

    private String title;
    private ArrayList<EntityStatus> list;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ArrayList<EntityStatus> getList() {
        return list;
    }

    public void setList(ArrayList<EntityStatus> list) {
        this.list = list;
    }
}
