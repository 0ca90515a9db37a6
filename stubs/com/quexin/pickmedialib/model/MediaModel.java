/*
 * Immutable; size and time are kept as given, unformatted text.
 */
package com.quexin.pickmedialib.model;

/**
 * Part of the media picker stand-in (see com.quexin.pickmedialib.PickMediaLib): a media file
 * with its size and time as text.
 */
public class MediaModel {
    private final String path;
    private final String title;
    private final String size;
    private final String time;

    public MediaModel(String path, String title, String size, String time) {
        this.path = path;
        this.title = title;
        this.size = size;
        this.time = time;
    }

    public String getPath() {
        return path;
    }

    public String getTitle() {
        return title;
    }

    public String getSize() {
        return size;
    }

    public String getTime() {
        return time;
    }
}
