/*
 * Routes PNG pixel data to the row filter stage according to the header's interlace method. Method
 * 0 filters the whole image at once through a FilterEncoder sized for the full image, with a
 * BitPackWriter in front when the bit depth is below 8. Method 1 hands the data to Adam7Decoder,
 * which splits it into seven passes. Any other value throws CompressionException. Every decoder
 * built here shares the ColorPalette2 created in the constructor.
 */
package com.belvovio.parser.internal.c.a.e.internal.da;

import com.belvovio.parser.internal.c.a.e.internal.drawing.Point2;
import com.belvovio.parser.internal.c.a.e.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.e.internal.deflateerrors.CompressionException;
import com.belvovio.parser.internal.c.a.e.internal.png.PngHeader;
import com.belvovio.parser.internal.c.a.e.internal.png.PngStreamWriter;
import com.belvovio.parser.internal.c.a.e.internal.predictor.FilterEncoder;
import com.belvovio.parser.internal.c.a.e.internal.render.ByteBlockDecoder;
import com.belvovio.parser.internal.c.a.e.internal.ep.ColorPalette2;
import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.c.a.e.system.exceptions.NotSupportedException;

public class PngPixelDecoder implements ByteBlockDecoder {
    private final ColorPalette2 context;
    private final PngHeader header;

    public PngPixelDecoder(PngStreamWriter paletteWriter, PngHeader header) {
        this.header = header;
        // Built once per instance from the writer and the header's filter method.
        this.context = new ColorPalette2(paletteWriter, header.getFilterMethod());
    }

    @Override
    public void decodeBlockBytes(Rectangle2 bounds, byte[] data, Point2 source, Point2 resolution) {

        // Check for interlacing
        switch (header.getInterlaceMethod()) {
            case 0: {
                // Row bytes and row count cover the whole image, since a non-interlaced image is
                // filtered as one block.
                FilterEncoder rowDecoder = new FilterEncoder(this.context, header.getRowBytes(TypeHelper.toRadixString(header.getSizeLimit(), 10)),
                        TypeHelper.toRadixString(header.getDataSize(), 10),
                        header.getBytesPerPixel(),
                        header.getCompressionMethod());

                // Depths below 8 are packed into bytes before filtering, as in Adam7Decoder.
                if (TypeHelper.toRadixString(header.getBitDepth(), 6) < 8) {
                    BitPackWriter bitWriter = new BitPackWriter(header, rowDecoder);
                    bitWriter.decodeBlockBytes(bounds.copy(), data, source.copy(), resolution.copy());
                } else {
                    rowDecoder.decodeBlockBytes(bounds.copy(), data, source.copy(), resolution.copy());
                }

                break;
            }

            case 1:
                // A new Adam7Decoder is made on each call; it takes its sizes from the header
                // rather than from bounds.
                new Adam7Decoder(this.context, this.header).decodeBlockBytes(bounds.copy(), data, source.copy(), resolution.copy());
                break;

            default:
                throw new CompressionException("Unsupported png interlace mode.", new NotSupportedException());
        }
    }

    public void release() {
        // Releases the palette context that every decoder built by decodeBlockBytes shares.
        context.release();
    }
}
