/*
 * Empties subfolders before deleting them; missing folders return.
 */
package com.quexin.pickmedialib;

import java.io.File;

/**
 * Part of the media picker stand-in (see PickMediaLib).
 */
public class MediaUtils {

    /**
     * Deletes everything the folder holds; the folder itself stays.
     */
    public static void clearCache(String dir) {
        File[] files = new File(dir).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                clearCache(file.getPath());
            }
            file.delete();
        }
    }
}
