/*
 * Event object whose only content is whether the book introduction was closed (true) or not.
 */
package com.beltebex.two.entity.book;

/**
 * Function:书籍简介
 */
public class EventBusIntroClick {

    private boolean introClose;//简介关闭（true）

    public EventBusIntroClick(boolean introClose) {
        this.introClose = introClose;
    }

    public boolean isIntroClose() {
        return introClose;
    }

    public void setIntroClose(boolean introClose) {
        this.introClose = introClose;
    }
}
