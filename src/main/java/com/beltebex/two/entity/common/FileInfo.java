/*
 * Serializable holder for six strings: a tag id, a width and height, and three URLs for thumbnail,
 * middle and full size. Every value is stored and returned exactly as set.
 */
package com.beltebex.two.entity.common;

import java.io.Serializable;

public class FileInfo implements Serializable {

    private String tag_id;
    /**
     * Width and height are Strings, so code that needs numbers must parse them. Integer.parseInt
     * throws NumberFormatException on null or non-numeric text.
     */
    private String width;
    private String height;
    private String thumb_url;
    private String middle_url;
    private String url;


    public String getTag_id() {
        return tag_id;
    }

    public void setTag_id(String tag_id) {
        this.tag_id = tag_id;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }


    public String getThumb_url() {
        return thumb_url;
    }

    public void setThumb_url(String thumb_url) {
        this.thumb_url = thumb_url;
    }

    public String getMiddle_url() {
        return middle_url;
    }

    public void setMiddle_url(String middle_url) {
        this.middle_url = middle_url;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
