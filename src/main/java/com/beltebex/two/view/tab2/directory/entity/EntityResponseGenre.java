/*
 * Holds a parsed server reply that, on top of the base response fields, carries a list of genres,
 * a list of strings named alphabetic and a list of statuses. Each field has a plain getter and
 * setter pair and stays null until it is set.
 */
package com.beltebex.two.view.tab2.directory.entity;

import com.beltebex.two.entity.base.BaseHttpResponseEntity;

import java.util.ArrayList;

public class EntityResponseGenre extends BaseHttpResponseEntity {
    private ArrayList<EntityGenre> list;
    private ArrayList<String> alphabetic;
    private ArrayList<EntityStatus> status_list;

    public ArrayList<EntityGenre> getList() {
        return list;
    }

    public void setList(ArrayList<EntityGenre> list) {
        this.list = list;
    }

    public ArrayList<String> getAlphabetic() {
        return alphabetic;
    }

    public void setAlphabetic(ArrayList<String> alphabetic) {
        this.alphabetic = alphabetic;
    }

    public ArrayList<EntityStatus> getStatus_list() {
        return status_list;
    }

    public void setStatus_list(ArrayList<EntityStatus> status_list) {
        this.status_list = status_list;
    }
}
