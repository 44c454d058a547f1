/*
 * Reply to a sign-in or sign-up request, holding the signed-in user in info.
 */
package com.beltebex.two.entity.common;

import com.beltebex.two.entity.base.BaseHttpResponseEntity;

/**
 * Function:登录/注册的返回数据
 */
public class LoginResponseEntity extends BaseHttpResponseEntity {

    /**
     * info is null when nothing fills it, so the error fields should be read first.
     */
    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public void setInfo(InfoBean info) {
        this.info = info;
    }

    /**
     * The signed-in user.
     */
    public static class InfoBean {

        /**
         * token identifies the signed-in session in later requests.
         */
        private String token;
        private String user_id;
        private String user_name;
        private String head_pic;
        /**
         * pic_time is kept with head_pic as its own text value.
         */
        private String pic_time;
        /**
         * type is text, and what it holds is set by the reply.
         */
        private String type;

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public String getHead_pic() {
            return head_pic;
        }

        public void setHead_pic(String head_pic) {
            this.head_pic = head_pic;
        }

        public String getPic_time() {
            return pic_time;
        }

        public void setPic_time(String pic_time) {
            this.pic_time = pic_time;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
