/*
 * Request body for syncing reading history, sending the chapter IDs together with the shared
 * fields inherited from BaseHttpRequestEntity.
 */
package com.beltebex.two.entity.login;

import com.beltebex.two.entity.base.BaseHttpRequestEntity;

/**
 * 同步阅读历史的请求参数
 */
public class SyncHistoryRequestEntity extends BaseHttpRequestEntity {

    // 要同步的章节ID
    private String chapter_ids;

    public String getChapter_ids() {
        return chapter_ids;
    }

    public void setChapter_ids(String chapter_ids) {
        this.chapter_ids = chapter_ids;
    }
}
