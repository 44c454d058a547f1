/*
 * Response holding one list of BookChapterEntity items beside the inherited response fields. The
 * list stays null until it is set.
 */
package com.beltebex.two.entity.chapter;

import com.beltebex.two.entity.base.BaseHttpResponseEntity;

import java.util.ArrayList;

public class BookChapterResponseEntity extends BaseHttpResponseEntity {
    private ArrayList<BookChapterEntity> list;

    public ArrayList<BookChapterEntity> getList() {
        return list;
    }

    public void setList(ArrayList<BookChapterEntity> list) {
        this.list = list;
    }

}
