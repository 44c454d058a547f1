/*
 * Holds one kind of filter, named by type, with the list of choices offered for it.
 */
package com.beltebex.two.entity.category;

import java.util.ArrayList;

/**
 * Function:一种过滤条件 (type, e.g. "year") and its choices.
 */
public class EntityFilterType {

    private String type;
    /**
     * Each item's key is what a request such as EntityRequestFilterBook carries for this type.
     */
    private ArrayList<EntityFilterItem> data;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public ArrayList<EntityFilterItem> getData() {
        return data;
    }

    public void setData(ArrayList<EntityFilterItem> data) {
        this.data = data;
    }
}
