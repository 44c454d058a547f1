/*
 * Reply to that request; list is null until setList is called or a parser fills it, which is not
 * the same as an empty list of chapters.
 */
package com.beltebex.two.entity.download;

import com.beltebex.two.entity.base.BaseHttpResponseEntity;

import java.util.ArrayList;

/**
 * Function:可下载的章节列表
 */
public class DownloadChapterResponseEntity extends BaseHttpResponseEntity {

    private ArrayList<DownloadChapterEntity> list;

    public ArrayList<DownloadChapterEntity> getList() {
        return list;
    }

    public void setList(ArrayList<DownloadChapterEntity> list) {
        this.list = list;
    }
}
