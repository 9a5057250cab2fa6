/*
 * Holds decoded image data: pixel bytes, palette bytes, an alpha flag, and the width and height.
 * All fields are final. The arrays are handed out as they are, so their contents can still be
 * changed through the getters.
 */
package com.belvovio.parser.internal.c.a.s.internal.brushes;

public class RawImage {
    private final byte[] pixels;
    private final byte[] palette;
    private final boolean hasAlpha;
    private final int width;
    private final int height;

    public RawImage(byte[] pixels, byte[] palette, boolean hasAlpha, int width, int height) {
        this.pixels = pixels;
        this.palette = palette;
        this.hasAlpha = hasAlpha;
        this.width = width;
        this.height = height;
    }

    public final byte[] getPixels() {
        return pixels;
    }

    public final byte[] getPalette() {
        return palette;
    }

    public final boolean hasAlpha() {
        return hasAlpha;
    }

    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }
}
