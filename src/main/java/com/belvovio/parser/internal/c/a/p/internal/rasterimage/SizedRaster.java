/*
 * Raster image with explicitly stored width and height, whose pixels come from the DataLoader
 * given at construction; RasterImage2 uses it for its cached page rasters and thumbnails.
 */
package com.belvovio.parser.internal.c.a.p.internal.rasterimage;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.pixels.PixelDataLoader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.lang.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.image.CachedRasterImage;
import com.belvovio.parser.internal.c.a.p.internal.image.DataLoader;
import com.belvovio.parser.internal.c.a.p.internal.io.DataStream;

import java.io.OutputStream;

public final class SizedRaster extends CachedRasterImage {

    private int width;
    private int height;

    public SizedRaster(final int width, final int height, final DataLoader loader) {
        super();
        this.width = width;
        this.height = height;
        this.setDataLoader(loader);
    }

    @Override
    public int getWidth() {
        return this.width;
    }

    @Override
    public int getHeight() {
        return this.height;
    }

    @Override
    public int getBitsPerPixel() {
        // A PixelDataLoader's pixel size is turned into bits, so 3 gives 24; any other loader is
        // reported as 32 bits.
        if (TypeUtils.isInstanceOf(this.getDataLoader(), PixelDataLoader.class)) {
            return ((PixelDataLoader)this.getDataLoader()).getPixelSize() * 8;
        }
        return 32;
    }

    /**
     * Returns the number of pixels in bitmap.
     *
     * @return The total number of pixels.
     */
    public int getArea() {
        // The product is an int, so sizes whose area exceeds 2147483647 pixels, such as
        // 50000×50000, wrap around.
        return this.width * this.height;
    }

    @Override
    protected void updateDimensions(final int width, final int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    protected void saveData(final OutputStream stream) {
        // Saving is not implemented for either stream type.
        throw new NotImplementedException();
    }

    @Override
    protected void saveData(final DataStream stream) {
        throw new NotImplementedException();
    }
}
