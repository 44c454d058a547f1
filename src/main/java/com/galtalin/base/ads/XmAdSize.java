package com.galtalin.base.ads;

/**
 * Ad size in dp. Written as "<width>X<height>", the form the server uses.
 */
public final class XmAdSize {
    private final Integer width;
    private final Integer height;

    public XmAdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public Integer getWidth() {
        return width;
    }

    public Integer getHeight() {
        return height;
    }

    @Override
    public String toString() {
        return width + "X" + height;
    }
}
