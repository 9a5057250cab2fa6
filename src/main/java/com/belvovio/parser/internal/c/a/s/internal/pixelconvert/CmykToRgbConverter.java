/*
 * Turns four-byte CMYK pixels into three bytes. Each byte is inverted to a 0..1 channel, and each
 * output is 255 times the complement of one colour channel times the complement of black. The
 * results are clamped to 0..255 and written in yellow-, magenta-, then cyan-based order.
 */
package com.belvovio.parser.internal.c.a.s.internal.pixelconvert;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;

/// <summary>
/// Converts CMYK values to RGB format.
/// </summary>
public class CmykToRgbConverter extends ColorConverter
{
    @Override
    protected void convertLine(byte[] src, int srcOffset, int xIndex, int count, int line, byte[] dest, int outOffset,
                               int lineSize)
    {
        int rowStart = srcOffset;
        for (int y = 0; y < line; ++y)
        {
            int destIndex = y * lineSize + outOffset;
            int srcIndex = rowStart;
            for (int x = 0; x < count; ++x)
            {
                // A byte of 255 gives a channel of 0.0 and a byte of 0 gives 1.0.
                double cyan = 1.0 - (src[srcIndex++] & 0xff) / 255.0;
                double magenta = 1.0 - (src[srcIndex++] & 0xff) / 255.0;
                double yellow = 1.0 - (src[srcIndex++] & 0xff) / 255.0;
                double black = 1.0 - (src[srcIndex++] & 0xff) / 255.0;
                // Because 1 - channel equals byte / 255, each output equals colourByte * blackByte
                // / 255. Source bytes 255, 128, 0, 255 give outputs 0, 128, 255.
                dest[destIndex++] = ObjectCasts.toByte(MathHelper.max(0.0, MathHelper.min(255.0, 255.0 * (1.0 - yellow) * (1.0 - black))), 14);
                dest[destIndex++] = ObjectCasts.toByte(MathHelper.max(0.0, MathHelper.min(255.0, 255.0 * (1.0 - magenta) * (1.0 - black))), 14);
                dest[destIndex++] = ObjectCasts.toByte(MathHelper.max(0.0, MathHelper.min(255.0, 255.0 * (1.0 - cyan) * (1.0 - black))), 14);
            }
            // Rows step by sourceLineSize rather than 4 * count, so any padding after a row is
            // skipped.
            rowStart += this.sourceLineSize;
        }
    }
}
