/*
 * Holds the notification settings as strings: the do-not-disturb switch, the notice_voice and
 * notice_shock switches, and the start and end of the do-not-disturb period. It has no logic of
 * its own. Each field is read and written through its own getter and setter, and any field never
 * set stays null.
 */
package com.beltebex.two.entity.setting;

/**
 * Function:提示消息设置; "1" is on, the hours are "H:M".
 */
public class NotifyEntity {

    private String dnd_open;
    private String notice_voice;
    private String notice_shock;
    private String dnd_start_hour;
    private String dnd_end_hour;

    public String getDnd_open() {
        return dnd_open;
    }

    public void setDnd_open(String dnd_open) {
        this.dnd_open = dnd_open;
    }

    public String getNotice_voice() {
        return notice_voice;
    }

    public void setNotice_voice(String notice_voice) {
        this.notice_voice = notice_voice;
    }

    public String getNotice_shock() {
        return notice_shock;
    }

    public void setNotice_shock(String notice_shock) {
        this.notice_shock = notice_shock;
    }

    public String getDnd_start_hour() {
        return dnd_start_hour;
    }

    public void setDnd_start_hour(String dnd_start_hour) {
        this.dnd_start_hour = dnd_start_hour;
    }

    public String getDnd_end_hour() {
        return dnd_end_hour;
    }

    public void setDnd_end_hour(String dnd_end_hour) {
        this.dnd_end_hour = dnd_end_hour;
    }
}
