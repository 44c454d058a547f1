/*
 * Reply holding a list of books plus the kind of ads to show with it.
 */
package com.beltebex.two.entity.common;

import com.beltebex.two.entity.base.BaseHttpResponseEntity;

import java.util.ArrayList;

/**
 * Function:书籍列表; show_ads says which ads go between the books (0 none).
 */
public class BookListEntity extends BaseHttpResponseEntity {

    private ArrayList<BookInfo> list;
    /**
     * Matches the meaning of the int stored under Constants.KEY_OF_SHOW_ADS.
     */
    private int show_ads;

    public ArrayList<BookInfo> getList() {
        return list;
    }

    public void setList(ArrayList<BookInfo> list) {
        this.list = list;
    }

    public int getShow_ads() {
        return show_ads;
    }

    public void setShow_ads(int show_ads) {
        this.show_ads = show_ads;
    }
}
