/*
 * Below 1024 bytes exact, else divides by 1024, two decimals.
 */
package com.quexin.pickmedialib;

import java.util.Locale;

/**
 * Part of the media picker stand-in (see PickMediaLib).
 */
public class FileSizeUtils {
    private static final String[] UNITS = {"KB", "MB", "GB"};

    /**
     * 512 gives "512B", 1536 gives "1.50KB"; GB is the largest unit.
     */
    public static String formatSize(long bytes) {
        if (bytes < 1024) {
            return bytes + "B";
        }
        double size = bytes / 1024.0;
        int unit = 0;
        while (size >= 1024 && unit < UNITS.length - 1) {
            size /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.2f%s", size, UNITS[unit]);
    }
}
