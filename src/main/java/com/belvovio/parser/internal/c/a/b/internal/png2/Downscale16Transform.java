/*
 * Converts 16-bit big-endian samples into 8-bit samples, rounding each to the nearest value.
 */
package com.belvovio.parser.internal.c.a.b.internal.png2;

import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.io.streams.ByteArrayStream;

class Downscale16Transform extends PixelTransform
{

    public Downscale16Transform(int width, int height)
    {
        super(width, height, false);
    }

    @Override
	public byte[] transform(byte[] source)
    {
        ByteArrayStream stream = new ByteArrayStream();

        try
        {
            // Samples are read in byte pairs, so the source length is expected to be even.
            for (int i = 0; i < source.length; i += 2)
            {
                // Example: bytes 0x80 0x00 give 32768*255/65535 = 127.502, which rounds to 128.
                double scaledValue = (((source[i] & 0xFF) << 8) + (source[i + 1] & 0xFF)) * 255 / 65535.0;

                stream.writeByte((byte) (int) MathUtil.floor(scaledValue + 0.5));
            }

            return stream.toArray();
        }
        finally
        {
            // The stream is closed only after toArray has produced the result.
            if (stream != null)
            {
                stream.close();
            }
        }
    }
}
