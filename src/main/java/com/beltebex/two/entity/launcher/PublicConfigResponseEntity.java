/*
 * Holds a configuration response as plain fields on top of the base response: strings, ints, one
 * boolean, two nested width/height beans and three lists. Each getter returns the stored reference
 * and each setter replaces it, with no copying or checks, so a caller that mutates a returned list
 * changes this object. Unset fields keep Java defaults: null for strings, beans and lists, 0 for
 * ints, and false for the boolean.
 */
package com.beltebex.two.entity.launcher;

import com.beltebex.two.entity.base.BaseHttpResponseEntity;

import java.util.ArrayList;

public class PublicConfigResponseEntity extends BaseHttpResponseEntity {

    /**
     * Strings here are stored exactly as given; nothing in this class checks or parses them.
     */
    private String site_url;
    private String pic_url;
    /**
     * android_version and android_version_apk are plain Strings; this class does no version
     * comparison.
     */
    private String android_version;
    private String android_version_apk;
    /**
     * The int fields read as 0 when absent, which cannot be told apart from an explicit 0.
     */
    private int feed_content_size;
    /**
     * Nothing here checks that user_name_length_min is at most user_name_length_max; both are
     * stored as given.
     */
    private int user_name_length_min;
    private int user_name_length_max;
    private String app_share_title;
    private String app_share_intro;
    private String app_share_url;
    /**
     * Unlike thumb_small_size and thumb_middle_size, which are Strings, these two sizes are
     * structured as separate int w and h values.
     */
    private OgPicSizeBean og_pic_size;
    private MinPicSizeBean min_pic_size;
    private String thumb_small_size;
    private String thumb_middle_size;
    private int show_ads;
    private int status_time_out_load;
    private int check_update_frequency;
    private int ad_refresh;
    /**
     * google_play_package and google_play_url are separate strings, and nothing here keeps them
     * consistent with each other.
     */
    private String google_play_package;
    private String google_play_url;
    private int rand_refresh;
    private int rand_content;
    /**
     * The three lists are typed as ArrayList, so their contents can be edited in place through the
     * getters; their SupportLanguageEntity and SupportSiteEntity items are different types from
     * the Realm-backed SupportLangEntity and SupportSiteRealmEntity.
     */
    private ArrayList<String> allow_pic_type;
    private ArrayList<SupportLanguageEntity> lang_arr;
    private ArrayList<SupportSiteEntity> manga_from_list;
    /**
     * The only boolean; its getter uses the is prefix, isCheck_result, instead of get.
     */
    private boolean check_result;

    public String getSite_url() {
        return site_url;
    }

    public void setSite_url(String site_url) {
        this.site_url = site_url;
    }

    public String getPic_url() {
        return pic_url;
    }

    public void setPic_url(String pic_url) {
        this.pic_url = pic_url;
    }

    public String getAndroid_version() {
        return android_version;
    }

    public void setAndroid_version(String android_version) {
        this.android_version = android_version;
    }

    public String getAndroid_version_apk() {
        return android_version_apk;
    }

    public void setAndroid_version_apk(String android_version_apk) {
        this.android_version_apk = android_version_apk;
    }

    public int getFeed_content_size() {
        return feed_content_size;
    }

    public void setFeed_content_size(int feed_content_size) {
        this.feed_content_size = feed_content_size;
    }

    public int getUser_name_length_min() {
        return user_name_length_min;
    }

    public void setUser_name_length_min(int user_name_length_min) {
        this.user_name_length_min = user_name_length_min;
    }

    public int getUser_name_length_max() {
        return user_name_length_max;
    }

    public void setUser_name_length_max(int user_name_length_max) {
        this.user_name_length_max = user_name_length_max;
    }

    public String getApp_share_title() {
        return app_share_title;
    }

    public void setApp_share_title(String app_share_title) {
        this.app_share_title = app_share_title;
    }

    public String getApp_share_intro() {
        return app_share_intro;
    }

    public void setApp_share_intro(String app_share_intro) {
        this.app_share_intro = app_share_intro;
    }

    public String getApp_share_url() {
        return app_share_url;
    }

    public void setApp_share_url(String app_share_url) {
        this.app_share_url = app_share_url;
    }

    public OgPicSizeBean getOg_pic_size() {
        return og_pic_size;
    }

    public void setOg_pic_size(OgPicSizeBean og_pic_size) {
        this.og_pic_size = og_pic_size;
    }

    public MinPicSizeBean getMin_pic_size() {
        return min_pic_size;
    }

    public void setMin_pic_size(MinPicSizeBean min_pic_size) {
        this.min_pic_size = min_pic_size;
    }

    /**
     * Returns the live list, not a copy, or null if it was never set.
     */
    public ArrayList<String> getAllow_pic_type() {
        return allow_pic_type;
    }

    public void setAllow_pic_type(ArrayList<String> allow_pic_type) {
        this.allow_pic_type = allow_pic_type;
    }

    public String getThumb_small_size() {
        return thumb_small_size;
    }

    public void setThumb_small_size(String thumb_small_size) {
        this.thumb_small_size = thumb_small_size;
    }

    public String getThumb_middle_size() {
        return thumb_middle_size;
    }

    public void setThumb_middle_size(String thumb_middle_size) {
        this.thumb_middle_size = thumb_middle_size;
    }

    public int getShow_ads() {
        return show_ads;
    }

    public void setShow_ads(int show_ads) {
        this.show_ads = show_ads;
    }

    public ArrayList<SupportLanguageEntity> getLang_arr() {
        return lang_arr;
    }

    public void setLang_arr(ArrayList<SupportLanguageEntity> lang_arr) {
        this.lang_arr = lang_arr;
    }

    public ArrayList<SupportSiteEntity> getManga_from_list() {
        return manga_from_list;
    }

    public void setManga_from_list(ArrayList<SupportSiteEntity> manga_from_list) {
        this.manga_from_list = manga_from_list;
    }

    /**
     * status_time_out_load, check_update_frequency, ad_refresh, rand_refresh and rand_content are
     * bare ints; this class enforces no units or ranges on them.
     */
    public int getStatus_time_out_load() {
        return status_time_out_load;
    }

    public void setStatus_time_out_load(int status_time_out_load) {
        this.status_time_out_load = status_time_out_load;
    }

    public int getCheck_update_frequency() {
        return check_update_frequency;
    }

    public void setCheck_update_frequency(int check_update_frequency) {
        this.check_update_frequency = check_update_frequency;
    }

    public int getAd_refresh() {
        return ad_refresh;
    }

    public void setAd_refresh(int ad_refresh) {
        this.ad_refresh = ad_refresh;
    }

    public String getGoogle_play_package() {
        return google_play_package;
    }

    public void setGoogle_play_package(String google_play_package) {
        this.google_play_package = google_play_package;
    }

    public String getGoogle_play_url() {
        return google_play_url;
    }

    public void setGoogle_play_url(String google_play_url) {
        this.google_play_url = google_play_url;
    }

    public int getRand_refresh() {
        return rand_refresh;
    }

    public void setRand_refresh(int rand_refresh) {
        this.rand_refresh = rand_refresh;
    }

    public int getRand_content() {
        return rand_content;
    }

    public void setRand_content(int rand_content) {
        this.rand_content = rand_content;
    }

    public boolean isCheck_result() {
        return check_result;
    }

    public void setCheck_result(boolean check_result) {
        this.check_result = check_result;
    }

    /**
     * Static nested type, so it can be created without a PublicConfigResponseEntity instance; it
     * has the same w and h shape as MinPicSizeBean but is a separate type, so one cannot be passed
     * where the other is expected.
     */
    public static class OgPicSizeBean {
        private int w;
        private int h;

        public int getW() {
            return w;
        }

        public void setW(int w) {
            this.w = w;
        }

        public int getH() {
            return h;
        }

        public void setH(int h) {
            this.h = h;
        }
    }

    /**
     * Same w and h pair as OgPicSizeBean; both ints default to 0 when unset.
     */
    public static class MinPicSizeBean {
        private int w;
        private int h;

        public int getW() {
            return w;
        }

        public void setW(int w) {
            this.w = w;
        }

        public int getH() {
            return h;
        }

        public void setH(int h) {
            this.h = h;
        }
    }

}
