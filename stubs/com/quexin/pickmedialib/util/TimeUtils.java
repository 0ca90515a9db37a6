/*
 * Delegates formatting to NiceUtil.formatTime.
 */
package com.quexin.pickmedialib.util;

import com.xiao.nicevideoplayer.NiceUtil;

/**
 * Part of the media picker stand-in (see com.quexin.pickmedialib.PickMediaLib).
 */
public class TimeUtils {

    /**
     * mm:ss, or HH:mm:ss from an hour on.
     */
    public static String formatDuration(long ms) {
        return NiceUtil.formatTime(ms);
    }
}
