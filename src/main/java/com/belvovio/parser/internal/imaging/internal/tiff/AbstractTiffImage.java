/*
 * Decodes TIFF image data through reader classes chosen by layout, leaving block decompression to
 * subclasses. readStrip and readTile pick a tile, contiguous or separate-plane reader from
 * isTiled() and the directory's planar configuration. Each reader is given this image and run by
 * ImageProcessor.process with the converter factory, and it is disposed in finally. Subclasses
 * create their decoder in setup from a TiffDataSource and decode each block into a ByteAccessor in
 * readBlock. The byte[] overload of readBlock wraps the array and forwards to the abstract one.
 */
package com.belvovio.parser.internal.imaging.internal.tiff;

import com.belvovio.parser.internal.c.a.p.internal.binaryio.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.image.ByteRowSink;
import com.belvovio.parser.internal.c.a.p.internal.image.ImageSource;
import com.belvovio.parser.internal.c.a.p.internal.image.PixelProcessor2;
import com.belvovio.parser.internal.c.a.p.internal.image.RawDataSettings2;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.core.api.platform.internal.imaging.internal.tiffio.TiffDataSource;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.streamvalues.ByteAccessor;
import com.belvovio.parser.internal.core.api.platform.internal.imaging.internal.readers.RasterReaderBase;
import com.belvovio.parser.internal.core.api.platform.internal.imaging.internal.accessors.ByteArrayAccessor;
import com.belvovio.parser.internal.core.api.platform.internal.imaging.internal.rasterreaders.ContiguousReader;
import com.belvovio.parser.internal.core.api.platform.internal.imaging.internal.rasterreaders.ContiguousSubsampledReader;
import com.belvovio.parser.internal.core.api.platform.internal.imaging.internal.rasterreaders.SeparateReader;
import com.belvovio.parser.internal.core.api.platform.internal.imaging.internal.rasterreaders.SeparateSubsampledReader;
import com.belvovio.parser.internal.core.api.platform.internal.imaging.internal.rasterreaders.TileReader;
import com.belvovio.parser.internal.core.api.platform.internal.imaging.internal.rasterreaders.TileSubsampledReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.memory.MemoryManager;
import com.belvovio.parser.internal.core.api.platform.internal.imaging.internal.processing.DecodeResult;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.ImageProcessor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tiffraster.TiffRasterConverterFactory;
import com.belvovio.parser.internal.core.api.platform.internal.raster.RasterImageBase;

public abstract class AbstractTiffImage extends TiffRasterConverterFactory {
    protected AbstractTiffImage(RasterImageBase tiffDirectory, int width,int height, ImageSource options) {
        super(tiffDirectory, width, height, options);
    }

    /**
     * Per-image TIFF properties held as plain values behind public getters and setters. Nothing
     * here validates them. readStrip and readTile read the planar configuration from
     * getDirectory(), not from planarConfig.
     */
    private int samplesPerPixel;
    private boolean premultiplied;
    private int planarConfig;
    private int predictor;
    private int photometric;

    public final int getSamplesPerPixel() {
        return samplesPerPixel;
    }

    public final void setSamplesPerPixel(int value) {
        samplesPerPixel = value;
    }

    public final boolean isPremultiplied() {
        return premultiplied;
    }

    public final void setPremultiplied(boolean value) {
        premultiplied = value;
    }

    public final int getPlanarConfig() {
        return planarConfig;
    }

    public final void setPlanarConfig(int value) {
        planarConfig = value;
    }

    public final int getPredictor() {
        return predictor;
    }

    public final void setPredictor(int value) {
        predictor = value;
    }

    public final int getPhotometric() {
        return photometric;
    }

    public final void setPhotometric(int value) {
        photometric = value;
    }

    @Override
    public void readStrip(BinaryReader reader, Rectangle2 rectangle, PixelProcessor2 target) {
        RasterReaderBase loader = null;

        // This local shadows the field. Tiling takes priority, and among strip readers any value
        // other than 1 selects SeparateReader.
        int planarConfig = getDirectory().getPlanarConfig();

        MemoryManager memoryManager = this.getContext().getMemoryManager();

        // planar configuration 1: samples stored contiguously
        loader = isTiled() ? (RasterReaderBase) new TileReader(this, reader, target, rectangle, memoryManager)
                : planarConfig == 1 ? new ContiguousReader(this, reader, target, rectangle, memoryManager)
                : new SeparateReader(this, reader, target, rectangle, memoryManager);

        // Disposal sits in finally, so the reader is released even when processing throws.
        try {
            ImageProcessor.process(rectangle, loader, getConverterFactory());
        } finally {
            loader.dispose();
        }
    }

    @Override
    public void readTile(BinaryReader reader, Rectangle2 region, RawDataSettings2 settings, ByteRowSink target) {
        RasterReaderBase loader = null;

        // Same choice as readStrip, but with subsampled readers that write raw rows through
        // settings into the ByteRowSink. The tiled variant is not given the region.
        if (isTiled()) {
            loader = new TileSubsampledReader(this, reader, settings, target);
        } else {
            if (getDirectory().getPlanarConfig() == 1) {
                loader = new ContiguousSubsampledReader(this, reader, settings, target, region);
            } else {
                loader = new SeparateSubsampledReader(this, reader, settings, target, region);
            }
        }

        try {
            ImageProcessor.process(region, loader, getConverterFactory());
        } finally {
            loader.dispose();
        }
    }

    /**
     * Each shown subclass creates the decoder here that its readBlock then uses, so setup must run
     * before any readBlock call.
     */
    public abstract void setup(TiffDataSource source);

    /**
     * Decodes one block into data for the given stripOffset and reports success and a byte count
     * in the DecodeResult.
     */
    public abstract DecodeResult readBlock(ByteAccessor data, int stripOffset);

    /**
     * Convenience overload that wraps the array in a ByteArrayAccessor and dispatches to the
     * abstract readBlock.
     */
    public final DecodeResult readBlock(byte[] data, int stripOffset) {
        ByteAccessor accessor = new ByteArrayAccessor(data);
        return readBlock(accessor, stripOffset);
    }
}
