/*
 * Encodes each ARGB pixel as two bytes, gray then alpha, using the same red, green and blue
 * weights as the 8-bit gray encoder.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.pixelconvert;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.image.ByteRowSink;

public class ArgbToGrayAlpha extends AbstractArgbEncoder {
    public ArgbToGrayAlpha(ByteRowSink sink) {
        super(sink);
    }

    @Override
    protected byte[] encodeToBytes(int[] pixels) {
        int len = pixels.length;
        // Two bytes per pixel, so len << 1 doubles the count. Example: 0x80FF0000 yields 53.55
        // passed to castToByte, followed by 0x80.
        byte[] bytes = new byte[len << 1];
        for (int i = 0, j = 0; j < len; j++) {
            int pixel = pixels[j];
            int alpha = (pixel >> 24) & 0xff;
            bytes[i++] = TypeUtils.castToByte((pixel >> 16 & 0xff) * 0.21 + (pixel >> 8 & 0xff) * 0.71 + (pixel & 0xff) * 0.07);
            bytes[i++] = (byte) alpha;
        }
        return bytes;
    }
}
