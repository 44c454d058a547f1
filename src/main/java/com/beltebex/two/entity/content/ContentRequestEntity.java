/*
 * Request body naming the chapter whose pictures are wanted.
 */
package com.beltebex.two.entity.content;

import com.beltebex.two.entity.base.BaseHttpRequestEntity;

/**
 * Function:章节信息 (chapter/info/): the pictures of a chapter.
 */
public class ContentRequestEntity extends BaseHttpRequestEntity {

    private String chapter_id;

    public String getChapter_id() {
        return chapter_id;
    }

    public void setChapter_id(String chapter_id) {
        this.chapter_id = chapter_id;
    }
}
