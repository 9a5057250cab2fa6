/*
 * Reads a rectangular region of strip-stored image data as raw bytes for the RawDataLoader base.
 * The constructor finds the strip position of the region's top row and builds a byte pixel source
 * from the strip reader and a row decoder. readRawData then pulls the requested region from that
 * source and post-processes the bytes in place before returning them.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tiles;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.decoding.ByteRowDecoder;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.decoding.StripReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.rawdata.RawDataLoader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.sources.PixelSource;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.sources.PixelSourceFactory;
import com.belvovio.parser.internal.imaging.internal.tiff.TiffRegionRenderer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.util.BytePostProcessor;
import com.belvovio.parser.internal.c.a.p.internal.image.ByteRowSink;
import com.belvovio.parser.internal.c.a.p.internal.image.RawDataSettings2;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.binaryio.BinaryReader;

public class ByteRasterTile extends RawDataLoader {

    protected final PixelSource pixelSource;

    public ByteRasterTile(TiffRegionRenderer context, BinaryReader input,
                          RawDataSettings2 settings,
                          ByteRowSink output,
                          Rectangle2 rectangle) {
        super(input, settings, output, context);
        int line = context.getLineSize();
        StripReader reader = new StripReader(
                input,
                context.getCompression(), context.getStripOffsets(), context.getStripByteCounts(),
                context.getRowsPerStrip(), line
        );
        // The offset that the strip reader gives for the region's top row becomes the decoder's
        // start offset.
        int startOffset = reader.getOffset(rectangle.getY());
        ByteRowDecoder row = new ByteRowDecoder(rectangle,
                context.getBitsPerPixel(), startOffset,
                context.getCompression().getValue() != 1
        );
        // The pixelSource field is shared with subclasses, which may replace its decoder and
        // select a channel on it.
        pixelSource = PixelSourceFactory.createForBytes(context, reader, rectangle, row);
    }

    @Override
    public long getPixelSize() {
        return 8;
    }

    @Override
    protected byte[] readRawData(Rectangle2 region) {
        byte[] rawData = pixelSource.readBytes(region);
        // The post-processor is applied over the whole array, from index 0 to its length, and that
        // same array is returned.
        BytePostProcessor.apply(rawData, 0, rawData.length);
        return rawData;
    }
}
