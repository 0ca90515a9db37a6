/*
 * The shared counter keeps two names made in one millisecond distinct.
 */
package com.quexin.pickmedialib;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the media picker library, which is not served here; this package holds only what
 * the app calls. Names for new files and folders.
 */
public class PickMediaLib {
    private static final AtomicInteger counter = new AtomicInteger();

    /**
     * A unique name: the time to the millisecond and a running number.
     */
    public static String newFileName() {
        return new SimpleDateFormat("yyyyMMdd_HHmmssSSS", Locale.US).format(new Date()) + "_" + counter.incrementAndGet();
    }

    public static void createDir(String path) {
        new File(path).mkdirs();
    }
}
