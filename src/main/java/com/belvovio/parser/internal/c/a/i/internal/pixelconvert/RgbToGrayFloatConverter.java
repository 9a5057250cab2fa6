/*
 * Computes one 32-bit float luminance per 3-byte pixel and writes it through
 * EndianConverter.floatWriter, four bytes per pixel.
 */
package com.belvovio.parser.internal.c.a.i.internal.pixelconvert;

import com.belvovio.parser.internal.components.graphics.imaging.internal.binary.EndianConverter;

public class RgbToGrayFloatConverter extends ColorConverter {
    @Override
    protected void convert(byte[] src, int srcOffset, int srcLength, int width, int height, byte[] dst, int dstOffset, int dstStride) {
        for (int y = 0; y < height; y++) {
            int srcRightEdge = srcOffset + y * rowStride;
            int dstRightEdge = dstOffset + y * dstStride;
            int srcOrigin = srcRightEdge;

            for (int x = 0; x < width; x++) {
                // Java evaluates operands left to right, so the weight 0.2126 applies to the first
                // byte, 0.7152 to the second and 0.0722 to the third. Bytes 255, 0, 0 give about
                // 54.21.
                float p = 0.2126F * (src[srcOrigin++] & 0xFF) + 0.7152F * (src[srcOrigin++] & 0xFF) + 0.0722F * (src[srcOrigin++] & 0xFF);
                EndianConverter.floatWriter.write(p, dst, dstRightEdge);
                // The position is a local index passed to the writer, so it is advanced here by
                // Float.BYTES (4).
                dstRightEdge += Float.BYTES;
            }
        }
    }
}
