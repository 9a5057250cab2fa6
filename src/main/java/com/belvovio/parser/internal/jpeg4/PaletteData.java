/*
 * Holds palette dimensions and counters together with parallel colour and alpha byte arrays.
 * quantize turns those arrays into two scaled index tables. Callers set capacity, width, height,
 * colors and alphas before calling quantize. quantize then fills maxIndex, maxAlpha, redIndices
 * and alphaIndices.
 */
package com.belvovio.parser.internal.jpeg4;

import com.belvovio.parser.internal.common.api.shared.internal.jpeg.IntMath;

public class PaletteData {
    private int width;

    public final int getWidth() {
        return width;
    }

    public final void setWidth(int value) {
        width = value;
    }

    private int height;

    public final int getHeight() {
        return height;
    }

    public final void setHeight(int value) {
        height = value;
    }

    private int stride;

    public final int getStride() {
        return stride;
    }

    public final void setStride(int value) {
        stride = value;
    }

    private int count;

    public final int getCount() {
        return count;
    }

    public final void setCount(int value) {
        count = value;
    }

    private int capacity;

    public final int getCapacity() {
        return capacity;
    }

    public final void setCapacity(int value) {
        capacity = value;
    }

    private int depth;

    public final int getDepth() {
        return depth;
    }

    public final void setDepth(int value) {
        depth = value;
    }

    private int offset;
    private ImageInfo palette;

    public final int getOffset() {
        return offset;
    }

    public final void setOffset(int value) {
        offset = value;
    }

    public final ImageInfo getPalette() {
        return palette;
    }

    public final void setPalette(ImageInfo value) {
        palette = value;
    }

    /**
     * Starts at 0 and has no setter here, so the class only reads it.
     */
    private int paletteSize = 0;

    public final int getPaletteSize() {
        return paletteSize;
    }

    private byte[] colors;

    public final byte[] getColors() {
        return colors;
    }

    public final void setColors(byte[] value) {
        colors = value;
    }

    private byte[] alphas;

    public final byte[] getAlphas() {
        return alphas;
    }

    public final void setAlphas(byte[] value) {
        alphas = value;
    }

    private byte maxIndex;

    public final byte getMaxIndex() {
        return maxIndex;
    }

    public final void setMaxIndex(byte value) {
        maxIndex = value;
    }

    /**
     * Public as well as behind its accessors, so direct writes and setMaxAlpha change the same
     * value.
     */
    public byte maxAlpha;

    public final byte getMaxAlpha() {
        return maxAlpha;
    }

    public final void setMaxAlpha(byte value) {
        maxAlpha = value;
    }

    private int[] redIndices;

    public final int[] getRedIndices() {
        return redIndices;
    }

    public final void setRedIndices(int[] value) {
        redIndices = value;
    }

    private int[] alphaIndices;

    public final int[] getAlphaIndices() {
        return alphaIndices;
    }

    public final void setAlphaIndices(int[] value) {
        alphaIndices = value;
    }

    // Finds the largest colour and alpha entries, then derives both index tables from them.
    public final void quantize() {
        // Running maxima start at 0, so with capacity 0 both maxima stay 0 and both tables are
        // empty.
        int index = 0;
        int length = 0;

        // Reads indices 0 to capacity-1 of both arrays, so each array must hold at least capacity
        // entries or the loop throws an index exception.
        for (int i = 0; i < getCapacity(); i++) {
            byte r = getColors()[i];
            byte b = getAlphas()[i];

            // Masking with 0xff reads the byte as unsigned; the byte 0xC8 counts as 200, not -56.
            if ((r & 0xff) > index) {
                index = r & 0xff;
            }

            if ((b & 0xff) > length) {
                length = b & 0xff;
            }
        }

        // Casting back to byte keeps only the low eight bits, so a maximum of 200 reads back from
        // getMaxIndex as -56; readers must mask again with 0xff.
        setMaxIndex((byte) index);
        setMaxAlpha((byte) length);
        // New tables are allocated on every call, replacing any earlier ones.
        setRedIndices(new int[getCapacity()]);
        setAlphaIndices(new int[getCapacity()]);

        for (int i = 0; i < getCapacity(); i++) {
            byte x = getColors()[i];
            byte y = getAlphas()[i];
            // Each entry is the unsigned value times width, passed with the unmasked maximum to
            // IntMath.clampTo; for a colour byte of 128 and a width of 4 the first argument is
            // 512.
            getRedIndices()[i] = IntMath.clampTo((x & 0xff) * getWidth(), index);
            getAlphaIndices()[i] = IntMath.clampTo((y & 0xff) * getHeight(), length);
        }
    }
}
