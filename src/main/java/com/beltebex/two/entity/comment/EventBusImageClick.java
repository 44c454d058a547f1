/*
 * Event posted when a picture in a comment is tapped, carrying that picture's FileInfo.
 */
package com.beltebex.two.entity.comment;

import com.beltebex.two.entity.common.FileInfo;

/**
 * Function:评论图片点击
 */
public class EventBusImageClick {

    private FileInfo fileInfo;

    public EventBusImageClick(FileInfo fileInfo) {
        this.fileInfo = fileInfo;
    }

    public FileInfo getFileInfo() {
        return fileInfo;
    }

    public void setFileInfo(FileInfo fileInfo) {
        this.fileInfo = fileInfo;
    }
}
