/*
 * Splits each int pixel into four bytes, top byte first. The constructor stores the transform and
 * colour space on fields inherited from ColorConverter.
 */
package com.belvovio.parser.internal.c.a.s.internal.colorconvert;

import com.belvovio.parser.internal.compat.net.runtime.internal.frames.FrameLoader;
import com.belvovio.parser.internal.streams2.PixelFormat2;

public class Utf32Encoder extends ColorConverter
{
    public Utf32Encoder(FrameLoader transformAlgorithm, PixelFormat2 colorSpace)
    {
        this.transform = transformAlgorithm;
        this.colorSpace = colorSpace;
    }

    @Override
    protected void convertBytes(byte[] byteBuffer, byte[] byteFrameData)
    {
    }

    /**
     * Writes each value as four bytes, most significant byte first.
     */
    @Override
    protected byte[] packPixels(int[] intPixels)
    {
        // The output is four times as long as the input. For example, 3 pixels give 12 bytes, and
        // pixel i starts at byte 4*i.
        byte[] bytes = new byte[intPixels.length * 4];
        int byteIdx = 0;
        for (int i = 0; i < intPixels.length; i++) {
            // The mask after each shift keeps one byte and drops the sign bits that >> copies in
            // for negative values. For example, 0x80FF0010 packs to 0x80, 0xFF, 0x00, 0x10.
            byte a = (byte) ((intPixels[i] >> 24) & 0xff);
            byte r = (byte) ((intPixels[i] >> 16) & 0xff);
            byte g = (byte) ((intPixels[i] >> 8) & 0xff);
            byte b = (byte) ((intPixels[i]) & 0xff);

            bytes[byteIdx++] = a;
            bytes[byteIdx++] = r;
            bytes[byteIdx++] = g;
            bytes[byteIdx++] = b;
        }
        return bytes;
    }
}
