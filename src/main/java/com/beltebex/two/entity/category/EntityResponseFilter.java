/*
 * Response holding one list of EntityFilterType items beside the inherited response fields. The
 * list stays null until setList is called.
 */
package com.beltebex.two.entity.category;

import com.beltebex.two.entity.base.BaseHttpResponseEntity;

import java.util.ArrayList;

public class EntityResponseFilter extends BaseHttpResponseEntity {
    private ArrayList<EntityFilterType> list;

    public ArrayList<EntityFilterType> getList() {
        return list;
    }

    public void setList(ArrayList<EntityFilterType> list) {
        this.list = list;
    }

}
