/*
 * Plain object used as an item of DownloadChapterResponseEntity's list, so changes to it are never
 * stored. Both boolean fields start false on a new instance, so a chapter counts as neither
 * downloaded nor ticked until a setter is called.
 */
package com.beltebex.two.entity.download;

/**
 * Function:可下载的一个章节; download and checked are kept by the list screen.
 */
public class DownloadChapterEntity {

    private String id;
    private String no;
    private String title;
    private String url;
    private boolean download;
    private boolean checked;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isDownload() {
        return download;
    }

    public void setDownload(boolean download) {
        this.download = download;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
