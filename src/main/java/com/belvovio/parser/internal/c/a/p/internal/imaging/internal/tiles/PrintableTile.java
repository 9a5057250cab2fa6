/*
 * Reads pixel data one channel at a time as int pixels, building on RegionRaster. loadChunk gives
 * the region to a PlanarPixelLoader together with this object as its PlanarPixelSource. The
 * loader's reads come back through readChannel, which reconfigures the shared pixel source for the
 * requested channel before reading.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tiles;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.decoding.IntRowDecoder;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.planar.PlanarPixelLoader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.planar.PlanarPixelSource;
import com.belvovio.parser.internal.imaging.internal.tiff.TiffRegionRenderer;
import com.belvovio.parser.internal.c.a.p.internal.image.PixelProcessor2;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.binaryio.BinaryReader;

public class PrintableTile extends RegionRaster implements PlanarPixelSource {
    private final TiffRegionRenderer context;

    public PrintableTile(TiffRegionRenderer context,
                         BinaryReader input,
                         PixelProcessor2 processor,
                         Rectangle2 rectangle
    ) {
        super(context, input, processor, rectangle.Clone());
        this.context = context;
    }

    @Override
    public void loadChunk(Rectangle2 rectangle) {
        // Because this override replaces the base loadChunk, pixels reach the processor through
        // the planar loader, and the base class's tile copier is not used on this path.
        new PlanarPixelLoader(
                context.getBitsPerPixel(), context.getBitsPerSample(),
                context.getSamplesPerPixel(),
                processor
        ).loadPixels(rectangle, this);
    }

    @Override
    public final int[] readChannel(int channel, int line, int length, Rectangle2 rectangle) {
        // Each call installs a fresh decoder sized for one sample, starting at offset 0. The
        // compressed flag tests for 1, as the base constructor does.
        pixelSource.setIntDecoder(new IntRowDecoder(rectangle, context.getBitsPerSample(), 0,
                context.getCompression().getValue() != 1
        ));
        // The selected channel stays set on pixelSource after the read, along with the decoder
        // installed above.
        pixelSource.setChannel(channel);
        return pixelSource.readPixels(rectangle);
    }
}
