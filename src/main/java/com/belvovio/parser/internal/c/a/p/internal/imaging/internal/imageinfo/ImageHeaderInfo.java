/*
 * Mutable header summary for an image: data length, bit depth, an optional palette and flags for
 * alpha, indexed, grayscale, transparent and compressed data. No field is derived from or checked
 * against another, so setting indexed neither requires nor creates a palette. Every field starts
 * false, zero or null.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imageinfo;

public class ImageHeaderInfo {
    private long dataLength;
    private int bitDepth;
    private int[] palette;
    private boolean hasAlpha;
    private boolean indexed;
    private boolean grayscale;
    private boolean transparent;
    private boolean compressed;

    public long getDataLength() {
        return this.dataLength;
    }

    public void setDataLength(long value) {
        this.dataLength = value;
    }

    public int getBitDepth() {
        return this.bitDepth;
    }

    /**
     * Any int is accepted, and no range is checked.
     */
    public void setBitDepth(int value) {
        this.bitDepth = value;
    }

    public int[] getPalette() {
        return this.palette;
    }

    /**
     * Stores the caller's array itself, so later edits to it are visible through getPalette.
     */
    public void setPalette(int[] value) {
        this.palette = value;
    }

    public boolean getHasAlpha() {
        return this.hasAlpha;
    }

    public void setHasAlpha(boolean value) {
        this.hasAlpha = value;
    }

    public boolean getIndexed() {
        return this.indexed;
    }

    public void setIndexed(boolean value) {
        this.indexed = value;
    }

    public boolean getGrayscale() {
        return this.grayscale;
    }

    public void setGrayscale(boolean value) {
        this.grayscale = value;
    }

    public boolean getTransparent() {
        return this.transparent;
    }

    public void setTransparent(boolean value) {
        this.transparent = value;
    }

    public boolean getCompressed() {
        return this.compressed;
    }

    public void setCompressed(boolean value) {
        this.compressed = value;
    }
}
