/*
 * Holds four query values beside the inherited request fields: two string ids, a page size and a
 * sort key.
 */
package com.beltebex.two.entity.common;

import com.beltebex.two.entity.base.BaseHttpRequestEntity;

//获取书籍评论的参数
public class BookCommentsRequestEntity extends BaseHttpRequestEntity {
    private String book_id;
    private String pre_id;
    /**
     * An int, so it reads as 0 when never set, while the String fields read as null.
     */
    private int page_size;
    private String krsort;//排序方式

    public String getBook_id() {
        return book_id;
    }

    public void setBook_id(String book_id) {
        this.book_id = book_id;
    }

    public String getPre_id() {
        return pre_id;
    }

    public void setPre_id(String pre_id) {
        this.pre_id = pre_id;
    }

    public int getPage_size() {
        return page_size;
    }

    public void setPage_size(int page_size) {
        this.page_size = page_size;
    }

    public String getKrsort() {
        return krsort;
    }

    public void setKrsort(String krsort) {
        this.krsort = krsort;
    }

}
