/*
 * Event carrying the picture to drop from a report; pic is whatever File the poster passed,
 * possibly null.
 */
package com.beltebex.two.entity.feedback;

import java.io.File;

/**
 * Function:删除举报图片
 */
public class EventBusDeletePic {

    private File pic;

    public EventBusDeletePic(File pic) {
        this.pic = pic;
    }

    public File getPic() {
        return pic;
    }

    public void setPic(File pic) {
        this.pic = pic;
    }
}
