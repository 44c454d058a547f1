/*
 * Groups the comic sources for one language: lang names it and site holds the sources as Strings,
 * null until set.
 */
package com.beltebex.two.entity.launcher;

import java.util.ArrayList;

/**
 * Function:一种语言的漫画源 (public/config/ manga_from_list)
 */
public class SupportSiteEntity {

    private String lang;
    private ArrayList<String> site;

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public ArrayList<String> getSite() {
        return site;
    }

    public void setSite(ArrayList<String> site) {
        this.site = site;
    }
}
