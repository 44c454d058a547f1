/*
 * Serializable pair of a FileInfo list and an int index into it. Nothing checks that the index
 * lies between 0 and size minus one, so readers must bound it before calling get.
 */
package com.beltebex.two.entity.common;

import java.io.Serializable;
import java.util.ArrayList;

public class ImageClickEntity implements Serializable {

    private ArrayList<FileInfo> fileInfoArrayList;
    private int index;

    public ArrayList<FileInfo> getFileInfoArrayList() {
        return fileInfoArrayList;
    }

    public void setFileInfoArrayList(ArrayList<FileInfo> fileInfoArrayList) {
        this.fileInfoArrayList = fileInfoArrayList;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
