/*
 * Extends the byte raster loader so that pixel data can be read one channel at a time. loadChunk
 * hands the region to a PlanarByteLoader and passes this object as the PlanarByteSource, so the
 * loader's reads come back through readChannelBytes. Each such call points the shared pixel source
 * at one channel with a per-sample decoder, reads and post-processes the bytes, adjusts them, and
 * converts them through the base class.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tiles;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.decoding.ByteRowDecoder;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.planar.PlanarByteAdjuster;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.planar.PlanarByteLoader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.planar.PlanarByteSource;
import com.belvovio.parser.internal.imaging.internal.tiff.TiffRegionRenderer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.util.BytePostProcessor;
import com.belvovio.parser.internal.c.a.p.internal.image.ByteRowSink;
import com.belvovio.parser.internal.c.a.p.internal.image.RawDataSettings2;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.binaryio.BinaryReader;

public class PrintableByteTile extends ByteRasterTile implements PlanarByteSource {

    /**
     * The context is kept so that per-channel reads can query the sample size and the compression.
     */
    private final TiffRegionRenderer context;

    public PrintableByteTile(TiffRegionRenderer context, BinaryReader input,
                             RawDataSettings2 settings,
                             ByteRowSink output,
                             Rectangle2 rectangle) {
        super(context, input, settings, output, rectangle);
        this.context = context;
    }

    @Override
    public void loadChunk(Rectangle2 rectangle) {
        // A new loader is built on every call, using overrideSettings when it is non-null and
        // settings otherwise.
        new PlanarByteLoader(
                context.getBitsPerPixel(),
                context.getBitsPerSample(),
                context.getSamplesPerPixel(),
                output,
                overrideSettings != null ? overrideSettings : settings,
                options
        ).loadBytes(rectangle, this);
    }

    @Override
    public final byte[] readChannelBytes(int channel, int line, int length, Rectangle2 rectangle) {
        // The decoder is sized by bits per sample rather than bits per pixel and starts at offset
        // 0. It stays installed on the shared pixel source after this method returns, and so does
        // the channel.
        pixelSource.setByteDecoder(new ByteRowDecoder(rectangle,
                context.getBitsPerSample(), 0,
                context.getCompression().getValue() != 1
        ));
        pixelSource.setChannel(channel);
        byte[] rawData = pixelSource.readBytes(rectangle);
        BytePostProcessor.apply(rawData, 0, rawData.length);
        // The steps run in a fixed order: post-processing first, then the planar adjustment with
        // settings and the context, then convertRawData from the base.
        PlanarByteAdjuster.adjust(rawData, rectangle, settings, context);
        return convertRawData(rawData, rectangle);

    }
}
