/*
 * Response carrying a single CommentEntity in cmt_info beside the inherited response fields.
 * cmt_info is null until set, so readers must check it before use.
 */
package com.beltebex.two.entity.comment;

import com.beltebex.two.entity.base.BaseHttpResponseEntity;
import com.beltebex.two.entity.common.CommentEntity;

public class CommentPublishResponseEntity extends BaseHttpResponseEntity {
    private CommentEntity cmt_info;

    public CommentEntity getCmt_info() {
        return cmt_info;
    }

    public void setCmt_info(CommentEntity cmt_info) {
        this.cmt_info = cmt_info;
    }

}
