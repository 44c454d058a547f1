/*
 * Request body for one page of books in a category, narrowed by the chosen filters and sort order.
 */
package com.beltebex.two.entity.category;

import com.beltebex.two.entity.base.BaseHttpRequestEntity;

/**
 * Function:分类下的书籍 (book/category_books/): one page of the books that match the filters.
 */
public class EntityRequestFilterBook extends BaseHttpRequestEntity {

    /**
     * Both the id and the name of the category are sent.
     */
    private String category_id;
    private String category_name;
    /**
     * alphabetic, year and status each hold the key of one chosen EntityFilterItem, and a filter
     * left unset stays null.
     */
    private String alphabetic;
    private String year;
    private String status;
    /**
     * sort holds the chosen order as its key text.
     */
    private String sort;
    /**
     * page and page_size default to 0 until set, so both must be set before the request is sent.
     */
    private int page;
    private int page_size;

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public String getAlphabetic() {
        return alphabetic;
    }

    public void setAlphabetic(String alphabetic) {
        this.alphabetic = alphabetic;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPage_size() {
        return page_size;
    }

    public void setPage_size(int page_size) {
        this.page_size = page_size;
    }
}
