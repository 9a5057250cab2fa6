/*
 * Passes three-byte RGB pixels through unchanged and packs int colors into the same RGB24 layout.
 */
package com.belvovio.parser.internal.vendor.engine.core.internal.colorconversion;

import com.belvovio.parser.internal.callbacks.ByteRenderer;
import com.belvovio.parser.internal.imaging.ColorModel2;

public class RgbPacker extends ColorTransform {

    public RgbPacker(ByteRenderer source) {
        this.source = source;
        this.format = ColorModel2.getRgb24();
    }

    @Override
    protected void transformBytes(byte[] sourceBytes, byte[] result) {
        // A straight copy, so result must be at least as long as sourceBytes.
        System.arraycopy(sourceBytes, 0, result, 0, sourceBytes.length);
    }

    @Override
    protected byte[] packInts(int[] colors) {
        int pos = 0;
        byte[] initialBytes = new byte[colors.length * 3];

        // Alpha is dropped and each int yields R, G, B, so 0xFF112233 becomes 0x11, 0x22, 0x33.
        for (int i = 0; i < colors.length; i++) {
            byte r = (byte) ((colors[i] >> 16) & 0xFF);
            byte g = (byte) ((colors[i] >> 8) & 0xFF);
            byte b = (byte) (colors[i] & 0xFF);
            initialBytes[pos++] = r;
            initialBytes[pos++] = g;
            initialBytes[pos++] = b;
        }

        return initialBytes;
    }
}
