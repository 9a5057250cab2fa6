package com.belvovio.parser.internal.imaging.png2;

import com.belvovio.parser.internal.imaging.core.shared.exceptions.NotSupportedException;
import com.belvovio.parser.internal.c.a.s.internal.buffers.Point2;
import com.belvovio.parser.internal.c.a.s.internal.buffers.Rectangle2;
import com.belvovio.parser.internal.render.callbacks.PixelHandler;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.png2.PngRowEncoder;
import com.belvovio.parser.internal.c.a.s.internal.errors.WrappedException;
import com.belvovio.parser.internal.lib.core.shared.internal.pngimage.BigEndianWriter;
import com.belvovio.parser.internal.lib.core.shared.internal.pngimage.ImageHeaderInfo;
import com.belvovio.parser.internal.imaging.core.shared.internal.rows.RowReader;

/**
 * Chooses an encoding path by the header's flags byte and runs the given pixels through it into a
 * RowReader built over the BigEndianWriter. A value of 0 feeds rows to a single PngRowEncoder,
 * packing sub-byte depths through InterlaceBitWriter. A value of 1 hands the buffer to
 * Adam7Decoder, and any other value throws.
 */
public class PngDecoder implements PixelHandler {
    private final RowReader reader;
    private final ImageHeaderInfo pngHeader;

    public PngDecoder(BigEndianWriter output, ImageHeaderInfo pngHeader) {
        this.pngHeader = pngHeader;
        // The reader is created once and shared by every encoder this instance builds, including
        // those for all Adam7 passes; dispose releases it.
        this.reader = new RowReader(output, pngHeader.getTileSize());
    }

    @Override
    public void render(Rectangle2 destRect, byte[] buffer, Point2 offset, Point2 size) {
        switch (pngHeader.getFlagsByte()) {
            case 0:
                // The row length is the image width from getTimestamp converted to bytes, and the
                // height comes from getDataOffset.
                PngRowEncoder encoder = new PngRowEncoder(this.reader, pngHeader.pixelsToBytes(ObjectCasts.toInt32(pngHeader.getTimestamp(), 10)),
                        ObjectCasts.toInt32(pngHeader.getDataOffset(), 10), pngHeader.getRowBytes(), pngHeader.getStride());
                // Depths below 8 need their one-byte samples packed into shared bytes before row
                // encoding.
                if (ObjectCasts.toInt32(pngHeader.getBitDepth(), 6) < 8) (new InterlaceBitWriter(pngHeader, encoder)).render(destRect.copy(), buffer, offset.copy(), size.copy());
                else
                    encoder.render(destRect.copy(), buffer, offset.copy(), size.copy());
                break;

            case 1:
                (new Adam7Decoder(this.reader, pngHeader)).render(destRect.copy(), buffer, offset.copy(), size.copy());
                break;

            default:
                throw new WrappedException("Unsupported png interlace mode.", new NotSupportedException());
        }

    }

    public void dispose() {
        this.reader.dispose();
    }
}
