/*
 * Read-only record of a lock: a clip rectangle plus two ints. BitmapLocker fills the width and
 * height slots with its two type codes, and ImageDecoder reads them back.
 */
package com.belvovio.parser.internal.imaging2;

import com.belvovio.parser.internal.bitmap.ClipRect;

/**
 * Holds information about a locked area for reading or writing pixels.
 */
public class BitmapLockInfo {
    private ClipRect source;
    private int width;
    private int height;

    BitmapLockInfo(ClipRect source, int width, int height) {
        this.source = source;
        this.width = width;
        this.height = height;
    }

    public ClipRect getSource() {
        return source;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
