/*
 * Holds a name and a typeface, both fixed.
 */
package com.marvhong.videoeffect.stickers;

import android.graphics.Typeface;

/**
 * Stand-in for the video effects library's font entry (not served here).
 */
public class FontItem {
    private final String name;
    private final Typeface typeface;

    public FontItem(String name, Typeface typeface) {
        this.name = name;
        this.typeface = typeface;
    }

    public String getName() {
        return name;
    }

    public Typeface getTypeface() {
        return typeface;
    }
}
