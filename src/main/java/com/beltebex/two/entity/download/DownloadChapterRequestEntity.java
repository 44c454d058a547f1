/*
 * Request body for listing a book's downloadable chapters; book_id is the only field added to
 * those inherited from BaseHttpRequestEntity.
 */
package com.beltebex.two.entity.download;

import com.beltebex.two.entity.base.BaseHttpRequestEntity;

/**
 * Function:可下载的章节列表 (chapter/book_list/)
 */
public class DownloadChapterRequestEntity extends BaseHttpRequestEntity {

    private String book_id;

    public String getBook_id() {
        return book_id;
    }

    public void setBook_id(String book_id) {
        this.book_id = book_id;
    }
}
