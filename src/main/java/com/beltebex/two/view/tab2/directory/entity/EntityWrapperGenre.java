package com.beltebex.two.view.tab2.directory.entity;

import java.util.ArrayList;

/**
 * Function:目录里的类型一节
 */
public class EntityWrapperGenre {

    private String title;
    private ArrayList<EntityGenre> list;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ArrayList<EntityGenre> getList() {
        return list;
    }

    public void setList(ArrayList<EntityGenre> list) {
        this.list = list;
    }
}
