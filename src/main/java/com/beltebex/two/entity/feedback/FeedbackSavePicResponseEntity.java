/*
 * Response entity that adds one list of FeedbackPicEntity items to the base response fields; the
 * list stays null until it is set.
 */
package com.beltebex.two.entity.feedback;

import com.beltebex.two.entity.base.BaseHttpResponseEntity;

import java.util.ArrayList;

public class FeedbackSavePicResponseEntity extends BaseHttpResponseEntity {

    private ArrayList<FeedbackPicEntity> list;

    public ArrayList<FeedbackPicEntity> getList() {
        return list;
    }

    public void setList(ArrayList<FeedbackPicEntity> list) {
        this.list = list;
    }
}
