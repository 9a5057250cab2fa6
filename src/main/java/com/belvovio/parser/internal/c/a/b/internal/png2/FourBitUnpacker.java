/*
 * Unpacks 4-bit samples into one byte each, row by row. Each row starts on a fresh source byte,
 * and the high nibble is taken before the low nibble. Values are written either raw or stretched
 * to 0..255.
 */
package com.belvovio.parser.internal.c.a.b.internal.png2;

import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.io.streams.ByteArrayStream;

class FourBitUnpacker extends PixelTransform
{
    public FourBitUnpacker(int width, int height, boolean unscaled)
    {
        super(width, height, unscaled);
    }

    @Override
	public byte[] transform(byte[] source)
    {
        int offset = 0;
        int bit = 0;
        int value = 0;
        int nibbleBuffer = 0;

        ByteArrayStream stream = new ByteArrayStream();

        try
        {
            for (int row = 0; row < this.height; row++)
            {
                // Each row starts on a fresh byte
                bit = 0;

                for (int column = 0; column < this.width; column++)
                {
                    // bit is 5 after a load and 1 after the high nibble. It drops to -3 after the
                    // low nibble, which forces the next byte to load.
                    if (bit <= 0)
                    {
                        nibbleBuffer = source[offset++] & 0xFF;
                        bit = 5;
                    }

                    // Shift 4 selects the high nibble and shift 0 the low nibble; for example,
                    // byte 0xA7 yields 10 and then 7.
                    value = (nibbleBuffer >> (bit - 1)) & 0x0F;
                    bit -= 4;

                    if (unscaled)
                    {
                        stream.writeByte((byte) value);
                    }
                    else
                    {
                        // 255/15 is exactly 17, so the integer product is already exact; for
                        // example, 10 becomes 170 and the rounding leaves it unchanged.
                        value = value * 255 / 15;

                        stream.writeByte((byte) (MathUtil.floor(value + 0.5)));
                    }
                }
            }

            return stream.toArray();
        }
        finally
        {
            if (stream != null)
            {
                stream.close();
            }
        }
    }
}
