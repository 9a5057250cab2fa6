package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.psdlayers;

import com.belvovio.parser.internal.shaded.vendor.graphics.internal.imaging.internal.system.MathUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.psd.ColorModel2;
import com.belvovio.parser.internal.c.a.p.internal.image.ImageSource;
import com.belvovio.parser.internal.c.a.p.internal.image.Point2;
import com.belvovio.parser.internal.c.a.p.internal.image.DwgOutputStream;
import com.belvovio.parser.internal.shaded.vendor.graphics.internal.sources.ByteSource;

public final class StreamedRasterReader extends ChannelReaderBase
{
    private final long planeStride;

    /**
     * Constructs a raw raster data reader that reads the channel data from the stream at the original offset.
     *
     * @param stream Data stream.
     * @param offset Data offset.
     * @param header Image header.
     * @param imageSource The image source.
     */
    public StreamedRasterReader(final DwgOutputStream stream, final long offset, final ColorModel2 header, final RawDataUnpacker resources, final ByteSource fd, final ByteSource channel, final ImageSource imageSource)
    {
        super(stream, offset, header, resources, fd, channel, imageSource);
        // The long cast keeps the size of a large plane from overflowing int.
        planeStride = getRowSize() * (long) getColorModel().getHeight();
    }

    @Override
    protected void readRowSegment(Point2 src, final Point2 dest,
        final int plane,
        final byte[] buffer,
        final int size, final int[] separator, final int[] rows)
    {
        final DwgOutputStream stream = getStream();
        synchronized (stream.getSyncRoot())
        {
            // Byte offset of the start point within the channel data.
            final long rowOffset = (long) src.getX() * getColorModel().getBitsPerChannel() / 8L + (long) getRowSize() * src.getY();
            final int maxSize;
            if (dest.getX() == getColorModel().getWidth())
            {
                // When the end lies on the right edge, read up to the end of row dest.Y minus 1 in
                // full.
                maxSize = (int) ((long) getRowSize() * dest.getY() - rowOffset);
            }
            else
            {
                // Otherwise read through the byte holding the last bit of the pixel before dest.X
                // on the final row.
                maxSize = (int) ((((long) (dest.getX() - 1) * getColorModel().getBitsPerChannel() + getColorModel().getBitsPerChannel() - 1) / 8L)
                    + getRowSize() * (dest.getY() - 1L)
                    - rowOffset + 1);
            }

            final int bufferSize = MathUtils.min(maxSize, size);
            // Seek and read stay under the same lock, so no other thread can move the stream
            // position between them.
            stream.getBaseStream().seek(getDataOffset() + rowOffset + plane * planeStride, 0);
            rows[0] = stream.read(buffer, 0, bufferSize);
            separator[0] = 0; // Index is always zero.
        }
    }
}
