/*
 * Reduces big-endian 16-bit samples to 8 bits each, rounding to nearest, so the result is half the
 * input's length.
 */
package com.belvovio.parser.internal.png2;

import com.belvovio.parser.internal.ported.imaging.core.internal.io.MemoryStream2;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.FloatMath;

class PngSixteenBitReducer extends AlphaMaskPixelWriter
{
    public PngSixteenBitReducer(int width, int height)
    {
        super(width, height, false);
    }

    @Override
    public byte[] unpack(byte[] buffer)
    {
        MemoryStream2 ms = new MemoryStream2();
        try
        {
            // Two bytes per sample; an odd-length buffer makes buffer[i + 1] throw
            // ArrayIndexOutOfBoundsException.
            for (int i = 0; i < buffer.length; i += 2)
            {
                int p = ((buffer[i] & 0xFF) << 8) + (buffer[i + 1] & 0xFF);
                // 32768 gives 32768 * 255 / 65535 = 127.50, plus 0.5, floored to 128; p * 255 is
                // at most 16711425, so the int product cannot overflow.
                ms.writeByte((byte)(int)FloatMath.floor(p * 255 / 65535.0 + 0.5));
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
