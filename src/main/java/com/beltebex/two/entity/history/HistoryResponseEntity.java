/*
 * Reply holding one page of reading history; list is null until assigned, so a missing list and an
 * empty page look different to callers.
 */
package com.beltebex.two.entity.history;

import com.beltebex.two.entity.base.BaseHttpResponseEntity;

import java.util.ArrayList;

/**
 * Function:阅读历史列表
 */
public class HistoryResponseEntity extends BaseHttpResponseEntity {

    private ArrayList<HistoryEntity> list;

    public ArrayList<HistoryEntity> getList() {
        return list;
    }

    public void setList(ArrayList<HistoryEntity> list) {
        this.list = list;
    }
}
