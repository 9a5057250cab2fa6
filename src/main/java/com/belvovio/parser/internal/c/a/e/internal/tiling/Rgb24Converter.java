/*
 * Turns packed 3-byte pixels into opaque 32-bit ints and hands them to a wrapped int-based
 * decoder, so byte pixel data can reach code that only accepts int pixels.
 */
package com.belvovio.parser.internal.c.a.e.internal.tiling;

import com.belvovio.parser.internal.imaging.codecs.core.internal.drawing.DrawParams;
import com.belvovio.parser.internal.imaging.codecs.core.internal.drawing.RectangleF;
import com.belvovio.parser.internal.c.a.e.internal.render.ByteBlockDecoder;
import com.belvovio.parser.internal.c.a.e.internal.render.IntBlockDecoder;
import com.belvovio.parser.internal.imaging.codecs.core.system.exceptions.ArgumentException;

/**
 * RGB24 byte block decoder.
 */
class Rgb24Converter implements ByteBlockDecoder
{
    private final IntBlockDecoder decoder;

    public Rgb24Converter(IntBlockDecoder decoder)
    {
        this.decoder = decoder;
    }

    @Override
    public void decodeBlockBytes(RectangleF rect, byte[] data, DrawParams offset, DrawParams size)
    {
        // A length not divisible by 3 would leave a partial pixel at the end, so it is rejected
        // before any conversion starts.
        if (data.length % 3 != 0)
        {
            throw new ArgumentException("Data must contain 3 bytes for each pixel.");
        }

        int[] colors = new int[data.length / 3];

        int n = 0;

        for (int j = 0; j < data.length; j+=3)
        {
             // Alpha is fixed at 255 and the third byte lands highest: bytes 10, 20, 30 become
             // 0xFF1E140A.
             colors[n++] = ((255 << 24) | ((data[j + 2] & 0xFF) << 16) | ((data[j + 1] & 0xFF) << 8) | (data[j] & 0xFF));
        }

        decoder.decodeBlockInts(rect.copy(), colors, offset.copy(), size.copy());
    }
}
