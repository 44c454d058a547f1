/*
 * Request for the user's shelf data, adding check_time to the common request fields.
 */
package com.beltebex.two.entity.bookshelf;

import com.beltebex.two.entity.base.BaseHttpRequestEntity;

/**
 * Function:请求书架数据
 */
public class BookshelfRequestEntity extends BaseHttpRequestEntity {

    private String check_time;

    public String getCheck_time() {
        return check_time;
    }

    public void setCheck_time(String check_time) {
        this.check_time = check_time;
    }
}
