/*
 * Unpacks 1-bit samples into one byte each, most significant bit first. Each row starts on a fresh
 * source byte, and any unused trailing bits of a row are skipped.
 */
package com.belvovio.parser.internal.c.a.b.internal.png2;

import com.belvovio.parser.internal.io.streams.ByteArrayStream;

class OneBitUnpacker extends PixelTransform
{
    public OneBitUnpacker(int width, int height, boolean unscaled)
    {
        super(width, height, unscaled);
    }

    @Override
	public byte[] transform(byte[] source)
    {
        int sourceIndex = 0;
        int value = 0;
        int bit = 0;
        int offset = 0;

        ByteArrayStream stream = new ByteArrayStream();

        try
        {
            for (int i = 0; i < this.height; i++)
            {
                bit = 0;

                for (int j = 0; j < this.width; j++)
                {
                    // A new source byte is loaded at the start of a row and after all 8 of its
                    // bits are used.
                    if (bit == 0)
                    {
                        offset = source[sourceIndex++] & 0xFF;
                        bit = 8;
                    }

                    // Example: byte 0xA0 yields 1, 0, 1, then zeros.
                    value = (offset >> (bit - 1)) & 0x01;
                    bit--;

                    if (unscaled)
                    {
                        stream.writeByte((byte) value);
                    }
                    else
                    {
                        // 1 becomes 255, stored as the byte 0xFF, and 0 stays 0.
                        stream.writeByte((byte) (value * 255));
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
