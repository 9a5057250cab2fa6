/*
 * Unpacks each int pixel into three bytes in R,G,B order with no color transform, dropping the top
 * byte.
 */
package com.belvovio.parser.internal.c.a.s.internal.converters;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;

public class IntRgbToBytesConverter implements ImageConverter {

    @Override
    public byte[] convert(BufferedImage image) {
        int[] srcArray = ((DataBufferInt) image.getRaster().getDataBuffer()).getData();
        final byte[] result = new byte[srcArray.length * 3];
        for (int i = 0; i < srcArray.length; ++i) {

            final byte r = (byte) ((srcArray[i] >> 16) & 0xff);
            final byte g = (byte) ((srcArray[i] >> 8) & 0xff);
            final byte b = (byte) ((srcArray[i] >> 0) & 0xff);

            // Example: pixel 5 holding 0x00AABBCC writes 0xAA, 0xBB and 0xCC at offsets 15 to 17.
            int offset = i * 3;

            result[offset] = r;
            result[offset + 1] = g;
            result[offset + 2] = b;
        }
        return result;
    }
}
