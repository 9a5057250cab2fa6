/*
 * Reorders each 3-byte pixel of a byte-backed image from B,G,R to R,G,B in a new array and leaves
 * the source array untouched; for example, bytes 10,20,30 become 30,20,10.
 */
package com.belvovio.parser.internal.c.a.s.internal.converters;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

class Bgr24SwapConverter implements ImageConverter {
    @Override
    public byte[] convert(BufferedImage image) {
        byte[] srcArray = ((DataBufferByte) image.getRaster().getDataBuffer()).getData();
        byte[] result = new byte[srcArray.length];
        // Steps three bytes at a time, so the backing array length is expected to be a multiple of
        // 3, as with TYPE_3BYTE_BGR data.
        for (int i = 0; i < srcArray.length; i += 3) {
            byte blue = srcArray[i];
            byte green = srcArray[i + 1];
            result[i] = srcArray[i + 2];
            result[i + 1] = green;
            result[i + 2] = blue;
        }
        return result;
    }
}
