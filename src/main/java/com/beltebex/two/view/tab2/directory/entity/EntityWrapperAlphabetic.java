package com.beltebex.two.view.tab2.directory.entity;

import java.util.ArrayList;

/**
 * Function:目录里的字母一节
 */
public class EntityWrapperAlphabetic {

    private String title;
    private ArrayList<String> list;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ArrayList<String> getList() {
        return list;
    }

    public void setList(ArrayList<String> list) {
        this.list = list;
    }
}
