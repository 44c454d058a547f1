/*
 * Response carrying one book's details in info, next to the common response fields.
 */
package com.beltebex.two.entity.book;

import com.beltebex.two.entity.base.BaseHttpResponseEntity;
import com.beltebex.two.entity.common.BookInfo;

public class BookInfoResponseEntity extends BaseHttpResponseEntity {

    private BookInfo info;

    public BookInfo getInfo() {
        return info;
    }

    public void setInfo(BookInfo info) {
        this.info = info;
    }
}
