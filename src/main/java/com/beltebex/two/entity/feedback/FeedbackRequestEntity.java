/*
 * Request body for a user report. It can point at a book, a chapter and a cmt_id, and it adds free
 * text and a picture list. All five fields are Strings, so file_list carries every id in one
 * string in a format chosen by the caller. Fields that are never set stay null.
 */
package com.beltebex.two.entity.feedback;

import com.beltebex.two.entity.base.BaseHttpRequestEntity;

/**
 * Function:举报 (user_report/create/); file_list holds the tag ids of the uploaded pictures.
 */
public class FeedbackRequestEntity extends BaseHttpRequestEntity {

    private String book_id;
    private String chapter_id;
    private String cmt_id;
    private String file_list;
    private String content;

    public String getBook_id() {
        return book_id;
    }

    public void setBook_id(String book_id) {
        this.book_id = book_id;
    }

    public String getChapter_id() {
        return chapter_id;
    }

    public void setChapter_id(String chapter_id) {
        this.chapter_id = chapter_id;
    }

    public String getCmt_id() {
        return cmt_id;
    }

    public void setCmt_id(String cmt_id) {
        this.cmt_id = cmt_id;
    }

    public String getFile_list() {
        return file_list;
    }

    public void setFile_list(String file_list) {
        this.file_list = file_list;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
