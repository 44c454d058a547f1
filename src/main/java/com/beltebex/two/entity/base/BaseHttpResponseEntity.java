package com.beltebex.two.entity.base;

/**
 * Fields every reply carries: error_code is "success" when the request worked, and error_msg
 * says why when it did not.
 */
public class BaseHttpResponseEntity {

    private String error_code;
    private String error_msg;

    public String getError_code() {
        return error_code;
    }

    public void setError_code(String error_code) {
        this.error_code = error_code;
    }

    public String getError_msg() {
        return error_msg;
    }

    public void setError_msg(String error_msg) {
        this.error_msg = error_msg;
    }
}
