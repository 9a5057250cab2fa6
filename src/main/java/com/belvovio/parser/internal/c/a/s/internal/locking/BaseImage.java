/*
 * Base for classes that read or write the pixels of a locked bitmap region. The constructor takes
 * the four components of the region rectangle as source parameters and may reset two of them when
 * isSameFormat accepts the image. It then derives per-pixel and per-row byte sizes through
 * LockedBitmap. Subclasses use these values to wrap a byte buffer in a ByteCursor or PixelWalker,
 * and to allocate one pixel's worth of raster samples.
 */
package com.belvovio.parser.internal.c.a.s.internal.locking;

import com.belvovio.parser.internal.c.a.s.internal.cursors.ByteCursor;
import com.belvovio.parser.internal.c.a.s.internal.cursors.PixelWalker;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RasterImage2;
import com.belvovio.parser.internal.imaging7.LockedBitmap;

import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

public abstract class BaseImage {
    protected Bitmap2 image;
    protected ImageRegion region;
    protected int sourceType;
    protected int sourceFormat;
    protected int bitsPerPixel;
    protected int sourceExtra;
    protected int rowBytes;
    protected int pixelBytes;

    protected BaseImage(Bitmap2 image, ImageRegion region) {
        this.image = image;
        this.region = region;

        this.sourceType = region.getData().getX();
        this.sourceFormat = region.getData().getY();
        this.bitsPerPixel = region.getData().getWidth();
        this.sourceExtra = region.getData().getHeight();

        // When the image's pixel format equals the region's start Y and the rectangle's X passes
        // the alignment check, sourceType becomes 0 and bitsPerPixel takes the image width, before
        // the sizes below are computed.
        if (isSameFormat(getImageWidth(), getRegionY(), sourceType)) {
            this.sourceType = 0;
            this.bitsPerPixel = image.getWidth();
        }
        // pixelBytes is computed first because the row size calculation takes it as input.
        this.pixelBytes = LockedBitmap.computeStride(bitsPerPixel, getBitsPerPixel());
        this.rowBytes = LockedBitmap.computeRowOffset(bitsPerPixel, getBitsPerPixel(), pixelBytes);
    }

    private boolean isSameFormat(int stride, int bitsPerPixel, int offset) {
        // Example: with format code 196865, an offset of 16 is accepted since 16 % 8 is 0, while
        // 12 is rejected. With 197634 any even offset passes, and any other code requires offset
        // 0.
        if (stride == bitsPerPixel) {
            if (offset == 0) {
                return true;
            }
            // formats packing several pixels per byte need a byte-aligned start
            if (bitsPerPixel == 196865 && offset % 8 == 0) {
                return true;
            }
            if (bitsPerPixel == 197634 && offset % 2 == 0) {
                return true;
            }
        }

        return false;
    }

    protected int getImageWidth() {
        return image.getPixelFormat();
    }

    protected BufferedImage getBufferedImage() {
        return image.getBufferedImage();
    }

    protected WritableRaster getRaster6() {
        return getBufferedImage().getRaster();
    }

    protected DataBuffer getDataBuffer4() {
        return getBufferedImage().getRaster().getDataBuffer();
    }

    protected int getRegionX() {
        return region.getStartX();
    }

    protected int getRegionY() {
        return region.getStartY();
    }

    protected int getBitsPerPixel() {
        return RasterImage2.getBitsPerPixel(getRegionY());
    }

    protected boolean hasFlag1(int flag) {
        return (flag & 1) != 0;
    }

    protected boolean hasFlag2(int flag) {
        return (flag & 2) != 0;
    }

    protected PixelWalker createPixelSource(byte[] buffer) {
        return new PixelWalker(sourceType, sourceFormat, bitsPerPixel, sourceExtra, createByteSource(buffer));
    }

    protected ByteCursor createByteSource(byte[] buffer) {
        return new ByteCursor(bitsPerPixel, rowBytes, buffer);
    }

    /**
     * Returns an array with one slot per band whose element type matches the raster's data buffer.
     * USHORT data maps to short[], and any other type, such as TYPE_SHORT, throws.
     */
    protected Object createPixelArray(Raster raster) {
        int bandCount = raster.getNumBands();
        int dataBufferType = raster.getDataBuffer().getDataType();
        switch (dataBufferType) {
            case DataBuffer.TYPE_BYTE:
                return new byte[bandCount];
            case DataBuffer.TYPE_DOUBLE:
                return new double[bandCount];
            case DataBuffer.TYPE_FLOAT:
                return new float[bandCount];
            case DataBuffer.TYPE_INT:
                return new int[bandCount];
            case DataBuffer.TYPE_USHORT:
                return new short[bandCount];
            default:
                throw new IllegalArgumentException("Unknown data buffer type: " + dataBufferType);
        }
    }
}
