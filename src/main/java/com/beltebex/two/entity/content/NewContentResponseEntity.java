/*
 * Reply for one chapter. It carries the source site's name, and info holds the chapter's title,
 * its pictures and links to the chapters before and after it. A screen reads info's pic_list to
 * show the pages and prev or next to move between chapters.
 */
package com.beltebex.two.entity.content;

import com.beltebex.two.entity.base.BaseHttpResponseEntity;

import java.util.ArrayList;

/**
 * Function:章节信息: the chapter's pictures and its neighbours. manga_from names the source
 * site; a number in the JSON reads as its text.
 */
public class NewContentResponseEntity extends BaseHttpResponseEntity {

    private String manga_from;
    /**
     * info is null when nothing fills it, so the error fields should be read first.
     */
    private InfoBean info;

    public String getManga_from() {
        return manga_from;
    }

    public void setManga_from(String manga_from) {
        this.manga_from = manga_from;
    }

    public InfoBean getInfo() {
        return info;
    }

    public void setInfo(InfoBean info) {
        this.info = info;
    }

    /**
     * The chapter: each picture with up to three addresses, and the previous and next chapter.
     */
    public static class InfoBean {

        /**
         * id and title describe the chapter that was asked for.
         */
        private String id;
        private String title;
        /**
         * pic_list keeps the pictures in page order.
         */
        private ArrayList<PicListBean> pic_list;
        /**
         * prev or next may be null where no neighbouring chapter is given; this decides which of
         * the Constants page states the reader uses.
         */
        private ChapterBean prev;
        private ChapterBean next;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        /**
         * title has a getter but no setter, so only the parser fills it.
         */
        public String getTitle() {
            return title;
        }

        public ArrayList<PicListBean> getPic_list() {
            return pic_list;
        }

        public void setPic_list(ArrayList<PicListBean> pic_list) {
            this.pic_list = pic_list;
        }

        public ChapterBean getPrev() {
            return prev;
        }

        public void setPrev(ChapterBean prev) {
            this.prev = prev;
        }

        public ChapterBean getNext() {
            return next;
        }

        public void setNext(ChapterBean next) {
            this.next = next;
        }
    }

    /**
     * One picture; the addresses that are not empty are used in order.
     */
    public static class PicListBean {

        /**
         * pic_path is tried first, then pic_path_1 and pic_path_2, each skipped when empty.
         */
        private String pic_path;
        private String pic_path_1;
        private String pic_path_2;

        public String getPic_path() {
            return pic_path;
        }

        public void setPic_path(String pic_path) {
            this.pic_path = pic_path;
        }

        public String getPic_path_1() {
            return pic_path_1;
        }

        public void setPic_path_1(String pic_path_1) {
            this.pic_path_1 = pic_path_1;
        }

        public String getPic_path_2() {
            return pic_path_2;
        }

        public void setPic_path_2(String pic_path_2) {
            this.pic_path_2 = pic_path_2;
        }
    }

    /**
     * A neighbouring chapter.
     */
    public static class ChapterBean {

        /**
         * Holds only the id, which a new ContentRequestEntity needs to load that chapter.
         */
        private String id;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }
}
