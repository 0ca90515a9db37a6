/*
 * Chainable setters; the later of image() and requestVideo() wins.
 */
package com.quexin.pickmedialib.param;

/**
 * Part of the media picker stand-in (see com.quexin.pickmedialib.PickMediaLib): what to pick,
 * images by default, and at most how many (one by default).
 */
public class MediaPickerParameter {
    private String type = "image/*";
    private int max = 1;

    public MediaPickerParameter image() {
        type = "image/*";
        return this;
    }

    public MediaPickerParameter requestVideo() {
        type = "video/*";
        return this;
    }

    public MediaPickerParameter max(int max) {
        this.max = max;
        return this;
    }

    public String getType() {
        return type;
    }

    public int getMax() {
        return max;
    }
}
