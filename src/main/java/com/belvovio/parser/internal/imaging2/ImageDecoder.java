/*
 * Base for decoders that work on a locked bitmap region. It derives the region fields, row stride
 * and pitch from the lock record. Its helpers wrap a byte array in a SampleCursor and
 * RegionIterator, test pixel-format flag bits, and allocate per-band sample arrays that match a
 * raster's data type.
 */
package com.belvovio.parser.internal.imaging2;

import com.belvovio.parser.internal.bitmap.ImageBase;
import com.belvovio.parser.internal.bitmap.RasterBitmap;
import com.belvovio.parser.internal.bundled.graphics.core.internal.pixeldata.ColorModel2;
import com.belvovio.parser.internal.imaging.raster2.RegionIterator;
import com.belvovio.parser.internal.imaging.raster2.SampleCursor;

import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

public abstract class ImageDecoder {
    protected RasterBitmap source;
    protected BitmapLockInfo info;
    protected int pitch;
    protected int stride;
    protected int width;
    protected int height;
    protected int format;
    protected int depth;

    protected ImageDecoder(RasterBitmap source, BitmapLockInfo info) {
        this.source = source;
        this.info = info;
        // The clip rectangle fills the fields in this order: width gets its x, height its y,
        // format its width and depth its height.
        this.width = info.getSource().getX();
        this.height = info.getSource().getY();
        this.format = info.getSource().getWidth();
        this.depth = info.getSource().getHeight();

        // When the conversion test passes, width is reset to 0 and format becomes the source
        // bitmap's width. Stride and pitch are computed afterwards, so they use the final format.
        if (needsConversion(getBufferSize(), getImageHeight(), width)) {
            this.width = 0;
            this.format = source.getWidth();
        }

        this.stride = ColorModel2.computeStride(format, getBands());
        this.pitch = ColorModel2.computePitch(format, getBands(), stride);
    }

    private boolean needsConversion(int bufferSize, int imageHeight, int width) {
        // True only when the bitmap's pixel format equals the lock's target code and either width
        // is 0 or, for the two listed codes, width is a multiple of 8 or of 2 respectively.
        if (bufferSize == imageHeight) {
            if (width == 0) {
                return true;
            }

            if (imageHeight == 196865 && width % 8 == 0) {
                return true;
            }

            if (imageHeight == 197634 && width % 2 == 0) {
                return true;
            }
        }
        return false;
    }

    protected int getBufferSize() {
        return this.source.getPixelFormat();
    }

    protected BufferedImage getBitmap() {
        return this.source.getBufferedImage();
    }

    protected WritableRaster getRaster5() {
        return getBitmap().getRaster();
    }

    protected DataBuffer getDataBuffer3() {
        return getBitmap().getRaster().getDataBuffer();
    }

    protected int getImageWidth() {
        return this.info.getWidth();
    }

    protected int getImageHeight() {
        return this.info.getHeight();
    }

    protected int getBands() {
        return ImageBase.getBitsPerPixel(getImageHeight());
    }

    /**
     * Bit 0 of the format code marks alpha and bit 1 marks a color map, so 3 has both.
     */
    protected boolean hasAlphaChannel(int pixelSize) {
        return (pixelSize & 0x01) != 0;
    }

    protected boolean hasColorMap(int pixelSize) {
        return (pixelSize & 0x02) != 0;
    }

    protected RegionIterator createRasterData(byte[] data) {
        return new RegionIterator(width, height, format, depth, createRowReader(data));
    }

    protected SampleCursor createRowReader(byte[] data) {
        return new SampleCursor(format, pitch, data);
    }

    protected Object createSampleArray(Raster raster) {
        int numBands = raster.getNumBands();
        int dataType = raster.getDataBuffer().getDataType();

        // The codes are DataBuffer type constants for byte, unsigned short, int, float and double,
        // and each array holds one element per band. Signed short (2) and any other code throw.
        switch (dataType) {
            case 0 -> {
                return new byte[numBands];
            }
            case 1 -> {
                return new short[numBands];
            }
            case 3 -> {
                return new int[numBands];
            }
            case 4 -> {
                return new float[numBands];
            }
            case 5 -> {
                return new double[numBands];
            }
        }
        throw new IllegalArgumentException("Unknown data buffer type: " + dataType);
    }
}
