/*
 * Response holding one list of EntityFilterBookInfo items beside the inherited response fields.
 * getList returns null until setList is called.
 */
package com.beltebex.two.entity.category;

import com.beltebex.two.entity.base.BaseHttpResponseEntity;

import java.util.ArrayList;

public class EntityResponseFilterBook extends BaseHttpResponseEntity {
    private ArrayList<EntityFilterBookInfo> list;

    public ArrayList<EntityFilterBookInfo> getList() {
        return list;
    }

    public void setList(ArrayList<EntityFilterBookInfo> list) {
        this.list = list;
    }

}
