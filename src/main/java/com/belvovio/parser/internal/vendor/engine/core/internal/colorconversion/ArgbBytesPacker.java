/*
 * Turns packed int colors into a flat byte array of four bytes per pixel, alpha first, and leaves
 * the byte-to-byte path of ColorTransform empty. The pixel format is whatever the caller passes
 * in.
 */
package com.belvovio.parser.internal.vendor.engine.core.internal.colorconversion;

import com.belvovio.parser.internal.callbacks.ByteRenderer;
import com.belvovio.parser.internal.imaging.ColorModel2;

public class ArgbBytesPacker extends ColorTransform {

    public ArgbBytesPacker(ByteRenderer source, ColorModel2 format) {
        this.source = source;
        this.format = format;
    }

    @Override
    protected void transformBytes(byte[] sourceBytes, byte[] result) {
        //not implemented
    }

    @Override
    protected byte[] packInts(int[] colors) {
        byte[] initialBytes = new byte[colors.length * 4];
        int pos = 0;

        // Each int becomes A, R, G, B in that order, so 0x80FF0000 yields 0x80, 0xFF, 0x00, 0x00.
        // Masking with 0xFF drops the sign bits that the arithmetic shift copies down.
        for (int i = 0; i < colors.length; i++) {
            int color = colors[i];
            byte a = (byte) ((color >> 24) & 0xFF);
            byte r = (byte) ((color >> 16) & 0xFF);
            byte g = (byte) ((color >> 8) & 0xFF);
            byte b = (byte) (color & 0xFF);
            initialBytes[pos++] = a;
            initialBytes[pos++] = r;
            initialBytes[pos++] = g;
            initialBytes[pos++] = b;
        }

        return initialBytes;
    }
}
