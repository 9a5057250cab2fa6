/*
 * Serves TIFF pixels from an in-memory byte array held in Data. readStrip builds an ARGB loader
 * and readTile a raw-byte loader, each chosen by whether the image is tiled. Both pass the loader
 * to ImageProcessor.process with the converter factory. Data must be set before either read,
 * because each loader is constructed with the array reference Data holds at that moment.
 */
package com.belvovio.parser.internal.imaging.internal.tiff;

import com.belvovio.parser.internal.c.a.p.internal.binaryio.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.image.ByteRowSink;
import com.belvovio.parser.internal.c.a.p.internal.image.ImageSource;
import com.belvovio.parser.internal.c.a.p.internal.image.PixelProcessor2;
import com.belvovio.parser.internal.c.a.p.internal.image.RawDataSettings2;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.core.api.platform.internal.imaging.internal.typing.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.memory.Imageable;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.ImageProcessor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.TileCallback;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tiffraster.TiffRasterConverterFactory;
import com.belvovio.parser.internal.core.api.platform.internal.imaging.internal.tiling.ArgbStripLoader;
import com.belvovio.parser.internal.imaging.internal.tiling.ArgbTileLoader;
import com.belvovio.parser.internal.core.api.platform.internal.imaging.internal.tiling.RawStripLoader;
import com.belvovio.parser.internal.imaging.internal.tiling.RawTileLoader;
import com.belvovio.parser.internal.core.api.platform.internal.raster.RasterImageBase;

public class ByteArrayTiffImage extends TiffRasterConverterFactory {

    public ByteArrayTiffImage(RasterImageBase tiffDirectory, int width, int height, ImageSource options) {
        super(tiffDirectory, width, height, options);
    }

    /**
     * Pixel source handed to every loader built here. The getter and setter expose this same array
     * reference.
     */
    private byte[] Data;

    public final byte[] getData() {
        return this.Data;
    }

    public final void setData(byte[] value) {
        this.Data = value;
    }

    @Override
    public void readStrip(BinaryReader reader, Rectangle2 rectangle, PixelProcessor2 target) {
        TileCallback loader = (TileCallback) (isTiled() ? new ArgbTileLoader(this, reader, target, Data) : new ArgbStripLoader(this, reader, target, Data));
        // Only loaders that implement Imageable receive the memory manager at this point, so a
        // loader type without that interface runs without one.
        if (TypeUtils.isInstanceOf(loader, Imageable.class)) {
            ((Imageable) loader).setMemoryManager(this.getContext().getMemoryManager());
        }

        ImageProcessor.process(rectangle.Clone(), loader, getConverterFactory());
    }

    @Override
    public void readTile(BinaryReader reader, Rectangle2 rectangle, RawDataSettings2 settings, ByteRowSink target) {
        // The tiled raw loader also receives the tile map. Both raw loaders take the memory
        // manager through their constructors rather than through the Imageable check used in
        // readStrip.
        TileCallback loader = isTiled() ? new RawTileLoader(this, reader, Data, this.getTileMap(), settings, target, this.getContext().getMemoryManager())
                : (TileCallback) new RawStripLoader(this, reader, Data, settings,
                target, this.getContext().getMemoryManager());

        ImageProcessor.process(rectangle.Clone(), loader, getConverterFactory());
    }

}
