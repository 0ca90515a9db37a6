package com.xiao.nicevideoplayer;

import java.util.Locale;

/**
 * Part of the video player stand-in (see NiceVideoFilterPlayer).
 */
public class NiceUtil {

    /**
     * mm:ss, or HH:mm:ss from an hour on.
     */
    public static String formatTime(long ms) {
        long seconds = Math.max(ms, 0) / 1000;
        long hours = seconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
