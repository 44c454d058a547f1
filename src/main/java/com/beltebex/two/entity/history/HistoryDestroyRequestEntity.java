/*
 * Request entity that adds one string, chapter_ids, to the base request fields; it stays null
 * until set.
 */
package com.beltebex.two.entity.history;

import com.beltebex.two.entity.base.BaseHttpRequestEntity;

public class HistoryDestroyRequestEntity extends BaseHttpRequestEntity {

    private String chapter_ids;

    public String getChapter_ids() {
        return chapter_ids;
    }

    public void setChapter_ids(String chapter_ids) {
        this.chapter_ids = chapter_ids;
    }
}
