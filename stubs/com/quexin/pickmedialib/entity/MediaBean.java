/*
 * Immutable; values are set once by the constructor.
 */
package com.quexin.pickmedialib.entity;

/**
 * Part of the media picker stand-in (see com.quexin.pickmedialib.PickMediaLib): one picked file;
 * duration in ms (0 for an image or when unknown), size in bytes.
 */
public class MediaBean {
    private final String path;
    private final long size;
    private final long duration;

    public MediaBean(String path, long size, long duration) {
        this.path = path;
        this.size = size;
        this.duration = duration;
    }

    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }

    public long getDuration() {
        return duration;
    }
}
