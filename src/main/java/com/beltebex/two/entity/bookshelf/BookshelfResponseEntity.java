/*
 * Response for the shelf, giving the total book count as a string and the list of shelf entries.
 * Each entry is a BookshelfEntity, the same type that Realm stores locally.
 */
package com.beltebex.two.entity.bookshelf;

import com.beltebex.two.entity.base.BaseHttpResponseEntity;

import java.util.ArrayList;

/**
 * Function:书架数据
 */
public class BookshelfResponseEntity extends BaseHttpResponseEntity {

    /**
     * Kept as a String, so callers must parse it before using it as a number.
     */
    private String all_num;//书籍总数
    private ArrayList<BookshelfEntity> list;

    public String getAll_num() {
        return all_num;
    }

    public void setAll_num(String all_num) {
        this.all_num = all_num;
    }

    public ArrayList<BookshelfEntity> getList() {
        return list;
    }

    public void setList(ArrayList<BookshelfEntity> list) {
        this.list = list;
    }
}
