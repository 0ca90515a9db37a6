/*
 * Wraps the picked list; isPicked and getPath read it each call.
 */
package com.quexin.pickmedialib.entity;

import java.util.List;

/**
 * Part of the media picker stand-in (see com.quexin.pickmedialib.PickMediaLib): what a pick gave;
 * a cancelled pick gives nothing.
 */
public class MediaPickerResult {
    private final List<MediaBean> resultData;

    public MediaPickerResult(List<MediaBean> resultData) {
        this.resultData = resultData;
    }

    public boolean isPicked() {
        return !resultData.isEmpty();
    }

    /**
     * The first picked file's path, null when nothing was picked.
     */
    public String getPath() {
        return isPicked() ? resultData.get(0).getPath() : null;
    }

    public List<MediaBean> getResultData() {
        return resultData;
    }
}
