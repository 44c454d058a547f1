/*
 * Reply holding one page of comments.
 */
package com.beltebex.two.entity.common;

import com.beltebex.two.entity.base.BaseHttpResponseEntity;

import java.util.ArrayList;

/**
 * Function:评论列表
 */
public class CommentListEntity extends BaseHttpResponseEntity {

    private ArrayList<CommentEntity> list;

    public ArrayList<CommentEntity> getList() {
        return list;
    }

    public void setList(ArrayList<CommentEntity> list) {
        this.list = list;
    }
}
