/*
 * Writes each flushed chunk straight into the shared stream at its absolute byte offset.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.psdlayers;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.psd.ColorModel2;
import com.belvovio.parser.internal.c.a.p.internal.image.DwgOutputStream;

/**
 * Sequential access writer class for the channel's pixels.
 *
 */
public final class RasterStreamWriter extends DxfRecord
{
    public RasterStreamWriter(
        final DwgOutputStream stream,
        final long offset,
        final ColorModel2 colorModel,
        final RawDataPacker converter)
    {
        super(stream, offset, colorModel, converter);
    }

    @Override
    protected void writeRowData(final int plane, final long offset, final byte[] data, final int count)
    {
        // Holding the stream's sync root keeps the seek and the write together while other code
        // uses the same stream.
        synchronized (getStream().getSyncRoot())
        {
            getStream().seek(offset, 0);
            getStream().write(data, 0, count);
        }
    }
}
