/*
 * One comment on a book: its ids, author, text, pictures and like state. Serializable, so it can
 * be put into a Bundle whole.
 */
package com.beltebex.two.entity.common;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Function:一条评论; like_num is a number in text.
 */
public class CommentEntity implements Serializable {

    private String book_id;
    private String cmt_id;
    /**
     * like_num is text, so changing the count means parsing it and writing it back as text.
     */
    private String like_num;
    /**
     * is_liked tells whether the current user has liked this comment; setIs_liked lets the screen
     * flip it without a new request.
     */
    private boolean is_liked;
    private String user_name;
    private String head_pic;
    private String content;
    private String book_name;
    private String user_id;
    /**
     * pic_list is null when nothing sets it, not an empty list.
     */
    private ArrayList<FileInfo> pic_list;

    public String getBook_id() {
        return book_id;
    }

    public void setBook_id(String book_id) {
        this.book_id = book_id;
    }

    public String getCmt_id() {
        return cmt_id;
    }

    public void setCmt_id(String cmt_id) {
        this.cmt_id = cmt_id;
    }

    public String getLike_num() {
        return like_num;
    }

    public void setLike_num(String like_num) {
        this.like_num = like_num;
    }

    public boolean is_liked() {
        return is_liked;
    }

    public void setIs_liked(boolean is_liked) {
        this.is_liked = is_liked;
    }

    /**
     * The author, picture, content, book name and user id fields have getters only, so only
     * parsing fills them.
     */
    public String getUser_name() {
        return user_name;
    }

    public String getHead_pic() {
        return head_pic;
    }

    public String getContent() {
        return content;
    }

    public String getBook_name() {
        return book_name;
    }

    public String getUser_id() {
        return user_id;
    }

    public ArrayList<FileInfo> getPic_list() {
        return pic_list;
    }
}
