/*
 * Entry loader for PNG pixel data that picks a decoding chain from the header's interlace method.
 * Non-interlaced data goes through a PixelRowWriter built from the row size, height, filter method
 * and pixel bits, with a PngRowPacker in front when samples are under 8 bits deep. Adam7 data goes
 * through a BitPackedPixelWriter instead. Both chains are given the Brush2 made from the stream
 * and the header's compression level, and flush forwards to that same Brush2.
 */
package com.belvovio.parser.internal.png2;

import com.belvovio.parser.internal.ported.imaging.core.internal.conversion.ElementCaster;
import com.belvovio.parser.internal.ported.imaging.core.internal.errors.ImageParseException;
import com.belvovio.parser.internal.ported.imaging.core.internal.filtering.PixelRowWriter;
import com.belvovio.parser.internal.ported.imaging.core.internal.loaders.RawDataLoader;
import com.belvovio.parser.internal.imaging.png.BigEndianStream;
import com.belvovio.parser.internal.ported.imaging.core.internal.pngcommon.PngHeader;
import com.belvovio.parser.internal.c.a.n.internal.raster.Callback;
import com.belvovio.parser.internal.c.a.n.internal.raster.ParseContext;
import com.belvovio.parser.internal.c.a.n.internal.raster.RawDataSettings2;
import com.belvovio.parser.internal.c.a.n.internal.raster.Rectangle2;
import com.belvovio.parser.internal.ported.imaging.core.system.exceptions.NotImplementedException;
import com.belvovio.parser.internal.ported.imaging.core.system.exceptions.NotSupportedException;

public class PngImageDecoder implements RawDataLoader
{
    private final PngHeader header;
    private final Brush2 encoder;

    public PngImageDecoder(BigEndianStream stream, PngHeader header)
    {
        this.header = header;
        // Built once here, so every decode call and flush use the same Brush2.
        encoder = new Brush2(stream, this.header.getCompressionLevel());
    }

    public PngHeader getHeader()
    {
        return header;
    }

    public boolean hasTransparency()
    {
        throw new NotImplementedException();
    }

    public RawDataSettings2 getPalette()
    {
        throw new NotImplementedException();
    }

    @Override
    public void decode(Rectangle2 rect, byte[] deflated, Callback percentChanged,
                       Callback progress)
    {
        // PNG defines interlace method 0 as none and 1 as Adam7; any other value is rejected
        // below.
        switch (header.getInterlaceMethod())
        {
            case 0:
                // Row size comes from the full header width, not from rect, so the writer works in
                // whole image rows.
                PixelRowWriter writer = new PixelRowWriter(encoder,
                        header.getRowSize(ElementCaster.cast(Long.valueOf(header.getWidth()), 10)),
                        ElementCaster.cast(header.getHeight(), 10),
                        header.getFilterMethod(), header.getPixelBits());
                // Bit depths below 8 need the samples packed first
                if (ElementCaster.cast(header.getBitDepth(), 6) < 8)
                {
                    // writer is passed in rather than called here, so data at depths under 8
                    // reaches it only through PngRowPacker.
                    new PngRowPacker(header, writer).decode(rect.copy(), deflated,
                            percentChanged.copy(),
                            progress.copy());
                }
                else
                {
                    writer.decode(rect.copy(), deflated,
                            percentChanged.copy(),
                            progress.copy());
                }
                break;

            case 1:
                new BitPackedPixelWriter(encoder, header).decode(rect.copy(),
                        deflated,
                        percentChanged.copy(),
                        progress.copy());
                break;
            default:
                // An unknown interlace method fails the whole decode with ImageParseException,
                // wrapping a NotSupportedException.
                throw new ImageParseException("Unsupported png interlace mode.", new NotSupportedException());
        }

    }

    @Override
    public void decodeExtended(Rectangle2 rect, byte[] data, Callback percentChanged, Callback progress, ParseContext context)
    {
        throw new NotImplementedException();
    }

    public void flush()
    {
        encoder.flush();
    }
}
