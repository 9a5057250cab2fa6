/*
 * Renders TIFF pixels through loaders that fill a region. For tiled images the loader works on a
 * rectangle at the origin sized to one tile; otherwise it works on the requested rectangle.
 * readStrip has the loader load with the context's memory manager before ImageProcessor.process
 * runs. readTile closes its subsampled loader in finally.
 */
package com.belvovio.parser.internal.imaging.internal.tiff;

import com.belvovio.parser.internal.c.a.p.internal.binaryio.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.image.ByteRowSink;
import com.belvovio.parser.internal.c.a.p.internal.image.ImageSource;
import com.belvovio.parser.internal.c.a.p.internal.image.PixelProcessor2;
import com.belvovio.parser.internal.c.a.p.internal.image.RawDataSettings2;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.core.api.platform.internal.imaging.internal.readers.SubsampledReaderBase;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.ChunkLoader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.ImageProcessor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tiffraster.TiffRasterConverterFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tiles.ByteRasterTile;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tiles.PrintableByteTile;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tiles.PrintableTile;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tiles.RegionRaster;
import com.belvovio.parser.internal.core.api.platform.internal.raster.RasterImageBase;

public class TiffRegionRenderer extends TiffRasterConverterFactory {

    /**
     * left and right go to the superclass in its width and height positions.
     */
    public TiffRegionRenderer(RasterImageBase imageBase, int left, int right, ImageSource options) {
        super(imageBase, left, right, options);
    }

    @Override
    public void readStrip(BinaryReader reader, Rectangle2 rectangle, PixelProcessor2 target) {
        // For a tiled image the loader's region is a single tile at (0, 0), for example 256 by 256
        // with 256-pixel tiles. ImageProcessor.process still receives the full requested
        // rectangle.
        Rectangle2 region = isTiled() ? new Rectangle2(0, 0, getTileWidth(), getTileHeight()) : rectangle;
        ChunkLoader loader = isTiled() ? new PrintableTile(this, reader, target, region) : new RegionRaster(this, reader, target, rectangle);

        // load is called with the context's memory manager before processing starts.
        loader.load(this.getContext().getMemoryManager());
        ImageProcessor.process(rectangle, loader, getConverterFactory());
    }

    @Override
    public void readTile(BinaryReader reader, Rectangle2 region, RawDataSettings2 settings, ByteRowSink target) {
        Rectangle2 tile = isTiled() ? new Rectangle2(0, 0, getTileWidth(), getTileHeight()) : region;
        SubsampledReaderBase loader = isTiled() ? new PrintableByteTile(this, reader, settings, target, tile) : new ByteRasterTile(this, reader, settings, target, region);

        // close in finally releases the loader even when processing throws.
        try {
            ImageProcessor.process(region, loader, getConverterFactory());
        }
        finally {
            loader.close();
        }
    }

}
