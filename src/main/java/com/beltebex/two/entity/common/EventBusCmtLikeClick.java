/*
 * Event posted when a comment's like button is tapped.
 */
package com.beltebex.two.entity.common;

/**
 * Function:评论点赞 of the comment at position
 */
public class EventBusCmtLikeClick {

    /**
     * position is the comment's index in the list that shows it.
     */
    private int position;

    public EventBusCmtLikeClick(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
