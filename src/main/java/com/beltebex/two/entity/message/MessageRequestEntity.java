/*
 * Parameters for loading one page of messages, paged by the ID of the previous page's last item,
 * with page_size giving how many items to fetch.
 */
package com.beltebex.two.entity.message;

import com.beltebex.two.entity.base.BaseHttpRequestEntity;

/**
 * 消息列表的请求参数
 */
public class MessageRequestEntity extends BaseHttpRequestEntity {

    private String pre_id;// 上一页最后一条数据ID

    private int page_size;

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
}
