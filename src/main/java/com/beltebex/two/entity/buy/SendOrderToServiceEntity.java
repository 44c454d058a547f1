/*
 * Request body that adds three strings, paid_mark, exp_time and content, to the fields of
 * BaseHttpRequestEntity. Each value is stored and returned exactly as given, so exp_time stays
 * text and is never parsed here.
 */
package com.beltebex.two.entity.buy;

import com.beltebex.two.entity.base.BaseHttpRequestEntity;

public class SendOrderToServiceEntity extends BaseHttpRequestEntity {
    private String paid_mark;

    private String exp_time;

    private String content;


    public String getPaid_mark() {
        return paid_mark;
    }

    public void setPaid_mark(String paid_mark) {
        this.paid_mark = paid_mark;
    }

    public String getExp_time() {
        return exp_time;
    }

    public void setExp_time(String exp_time) {
        this.exp_time = exp_time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

}
