/*
 * Reads TIFF pixels through tiffreader classes picked by layout. readStrip builds a tile,
 * contiguous or separate-plane reader that feeds a PixelProcessor2. readTile builds subsampled
 * equivalents that write raw bytes to a ByteRowSink. Tiling takes priority, and then a directory
 * planar configuration of 1 selects the contiguous variant. Each reader is run by
 * ImageProcessor.process with the converter factory and disposed in finally.
 */
package com.belvovio.parser.internal.imaging.internal.tiff;

import com.belvovio.parser.internal.c.a.p.internal.binaryio.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.image.ByteRowSink;
import com.belvovio.parser.internal.c.a.p.internal.image.ImageSource;
import com.belvovio.parser.internal.c.a.p.internal.image.PixelProcessor2;
import com.belvovio.parser.internal.c.a.p.internal.image.RawDataSettings2;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.core.api.platform.internal.imaging.internal.readers.RasterReaderBase;
import com.belvovio.parser.internal.core.api.platform.internal.imaging.internal.readers.SubsampledReaderBase;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.ImageProcessor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tiffraster.TiffRasterConverterFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tiffreader.StripDecoder;
import com.belvovio.parser.internal.core.api.platform.internal.imaging.internal.tiffreader.TiffContiguousReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tiffreader.TiffPlanarReader;
import com.belvovio.parser.internal.core.api.platform.internal.imaging.internal.tiffreader.TiffSeparateReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tiffreader.TiffStripReader;
import com.belvovio.parser.internal.core.api.platform.internal.imaging.internal.tiffreader.TiffTileReader;
import com.belvovio.parser.internal.core.api.platform.internal.raster.RasterImageBase;

public class TiffStripImage extends TiffRasterConverterFactory {
    public TiffStripImage(RasterImageBase tiffDirectory, int width, int height, ImageSource options) {
        super(tiffDirectory, width, height, options);
    }

    @Override
    public void readStrip(BinaryReader reader, Rectangle2 rectangle, PixelProcessor2 target) {
        // Read from the directory; any value other than 1 selects the separate-plane reader.
        int planarConfig = getDirectory().getPlanarConfig();
        RasterReaderBase loader = null;

        // planar configuration 1: samples stored contiguously
        loader = isTiled() ? (RasterReaderBase) new TiffTileReader(this, reader, target, getContext().getMemoryManager())
                : planarConfig == 1 ? new TiffContiguousReader(this, reader, target, rectangle.Clone(), getContext().getMemoryManager())
                : new TiffSeparateReader(this, reader, target, rectangle.Clone(), getContext().getMemoryManager());

        try {
            ImageProcessor.process(rectangle.Clone(), loader, getConverterFactory());
        } finally {
            if (loader != null) {
                loader.dispose();
            }
        }
    }

    @Override
    public void readTile(BinaryReader reader, Rectangle2 region, RawDataSettings2 settings, ByteRowSink target) {
        SubsampledReaderBase loader = null;

        if (isTiled()) {
            // Tiled images use TiffPlanarReader whatever the planar configuration, and it receives
            // no region.
            loader = new TiffPlanarReader(this, reader, settings, target);
        } else {
            if (getDirectory().getPlanarConfig() == 1) {
                loader = new TiffStripReader(this, reader, settings, target, region.Clone());
            } else {
                // A planar configuration other than 1 routes non-tiled images to StripDecoder.
                loader = new StripDecoder(this, reader, settings, target, region.Clone());
            }
        }

        try {
            // The loader is disposed in finally, whether process returns or throws.
            ImageProcessor.process(region.Clone(), loader, getConverterFactory());
        } finally {
            if (loader != null) {
                loader.dispose();
            }
        }
    }
}
