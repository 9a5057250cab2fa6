/*
 * Expands 2-bit samples, four per byte with the high bits first, into one byte per sample for a
 * width by height block. Each row starts on a fresh input byte. When grayscale is set the raw
 * values 0 to 3 are kept; otherwise they are stretched to 0, 85, 170 and 255.
 */
package com.belvovio.parser.internal.png2;

import com.belvovio.parser.internal.ported.imaging.core.internal.io.MemoryStream2;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.FloatMath;

class PngTwoBitExpander extends AlphaMaskPixelWriter
{
    public PngTwoBitExpander(int width, int height, boolean hasAlpha)
    {
        super(width, height, hasAlpha);
    }

    @Override
    public byte[] unpack(byte[] buffer)
    {
        int pos = 0;
        MemoryStream2 ms = new MemoryStream2();
        try
        {
            for (int y = 0; y < height; y++)
            {
                // Reset for each row, so unused bits at the end of a row's last byte are skipped.
                int bitsLeft = 0;
                int value = 0;

                for (int x = 0; x < width; ++x)
                {
                    if (bitsLeft <= 0)
                    {
                        value = buffer[pos++] & 0xFF;
                        // Starts at 7, one above the first shift, so the shifts run 6, 4, 2, 0;
                        // bitsLeft then drops to -1 and the next byte is read.
                        bitsLeft = 8 - 1;
                    }

                    // Byte 10011100 yields the samples 2, 1, 3, 0.
                    int p = (value >> (bitsLeft - 1)) & ((1 << 2) - 1);
                    bitsLeft -= 2;

                    if (grayscale)
                    {
                        ms.writeByte((byte)p);
                    }
                    else
                    {
                        // p = 2 gives 510 / 3.0 = 170, plus 0.5, floored to 170.
                        ms.writeByte((byte)(int)FloatMath.floor(p * 255 / 3.0 + 0.5));
                    }
                }
            }
            return ms.toArray();
        }
        finally
        {
            if (ms != null)
                ms.dispose();
        }
    }
}
