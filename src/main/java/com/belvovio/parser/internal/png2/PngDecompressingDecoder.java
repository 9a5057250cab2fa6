/*
 * Converts incoming data with dec into a pixel buffer sized for the rectangle in dec's destination
 * format, then forwards that buffer to the next loader.
 */
package com.belvovio.parser.internal.png2;

import com.belvovio.parser.internal.ported.imaging.core.internal.loaders.RawDataLoader;
import com.belvovio.parser.internal.c.a.n.internal.pixelconversion.PixelConverter;
import com.belvovio.parser.internal.c.a.n.internal.raster.BufferAllocator;
import com.belvovio.parser.internal.c.a.n.internal.raster.Callback;
import com.belvovio.parser.internal.c.a.n.internal.raster.ParseContext;
import com.belvovio.parser.internal.c.a.n.internal.raster.Rectangle2;
import com.belvovio.parser.internal.ported.imaging.core.system.exceptions.NotImplementedException;

class PngDecompressingDecoder implements RawDataLoader
{
    private final PixelConverter dec;
    private final RawDataLoader next;

    public PngDecompressingDecoder(PixelConverter decompressor, RawDataLoader next)
    {
        this.dec = decompressor;
        this.next = next;
    }

    @Override
    public void decode(Rectangle2 rect, byte[] deflated,
            Callback percentChanged, Callback progress)
    {
        // Bytes per pixel come from bitsPerPixel / 8, and the cast makes the multiplication long:
        // 32 bits per pixel over a 10 by 4 rect gives 4 * 40 = 160 bytes.
        byte[] unpacked = BufferAllocator.allocateBytes((long)(dec.destFormat.getBitsPerPixel() / 8) * rect.getWidth() * rect.getHeight());
        // Reads deflated and fills unpacked, both from offset 0.
        dec.convert(rect.copy(), deflated, 0, unpacked, 0);
        next.decode(rect.copy(), unpacked, percentChanged.copy(),
                progress.copy());
    }

    @Override
    public void decodeExtended(Rectangle2 rect, byte[] data, Callback percentChanged, Callback progress, ParseContext context)
    {
        throw new NotImplementedException();
    }
}
