/*
 * One entry of the supported-language list; code and language are Strings filled as received, with
 * no check that code is a known locale.
 */
package com.beltebex.two.entity.launcher;

/**
 * Function:支持的语言 (public/config/ lang_arr)
 */
public class SupportLanguageEntity {

    private String code;
    private String language;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }
}
