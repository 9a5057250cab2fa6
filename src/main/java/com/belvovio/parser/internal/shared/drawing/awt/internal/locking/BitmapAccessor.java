/*
 * Base for pixel access to a locked part of a bitmap. The constructor takes the lock region's
 * rectangle and widens the horizontal window to whole rows when isAlignedFormat allows it. It then
 * derives the pixel and row strides from the resulting width. Later calls read the bitmap's image,
 * raster and data buffer through the getters, and wrap caller byte arrays in a SampleStream or
 * OffsetRegion. Both wrappers are built from the same left, top, width, pixelFormat and rowStride
 * fields, so those fields must be settled before either factory runs.
 */
package com.belvovio.parser.internal.shared.drawing.awt.internal.locking;

import com.belvovio.parser.internal.c.a.b.internal.imaging.Context;
import com.belvovio.parser.internal.external.graphics.metafiles.internal.raster.OffsetRegion;
import com.belvovio.parser.internal.external.graphics.metafiles.internal.raster.SampleStream;
import com.belvovio.parser.internal.text.sst.Bitmap2;
import com.belvovio.parser.internal.text.sst.ImageBase;

import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

public abstract class BitmapAccessor {
    protected Bitmap2 bitmapSource;
    protected LockRegion lockRegion;

    /**
     * Both strides are derived in the constructor from the final width; rowStride is the value
     * createRaster hands to SampleStream.
     */
    protected int rowStride;
    protected int pixelStride;
    protected int left;
    protected int top;
    protected int width;
    protected int pixelFormat;

    protected BitmapAccessor(Bitmap2 bitmap, LockRegion region)
    {
        this.bitmapSource = bitmap;
        this.lockRegion = region;

        left = region.getBitmap().getLeft();
        top = region.getBitmap().getTop();
        width = region.getBitmap().getWidth();
        pixelFormat = region.getBitmap().getPixelFormat();

        // The check compares the bitmap's getStride value with the lock's pixel format, not with
        // the rectangle's format held in the pixelFormat field. When it passes, left becomes 0 and
        // width becomes the bitmap's getWidth4, so the window spans full rows.
        if (isAlignedFormat(getStride(), getPixelFormat(), left))
        {
            left = 0;
            width = bitmapSource.getWidth4();
        }

        // Runs after the alignment step so that both strides reflect the possibly widened width.
        pixelStride = Context.computePixelStride(width, getBitsPerPixel());
        rowStride = Context.computeRowStride(width, getBitsPerPixel(), pixelStride);
    }

    // same format and a left edge on a byte boundary: whole rows are used
    private boolean isAlignedFormat(int stride, int pixelFormat, int left)
    {
        if (stride == pixelFormat)
        {
            if (left == 0)
            {
                return true;
            }

            // For format 196865 the left edge must be a multiple of 8, so 16 passes and 12 fails;
            // for 197634 it must be a multiple of 2. Other formats pass only with left 0.
            if (pixelFormat == 196865 && left % 8 == 0)
            {
                return true;
            }
            if (  pixelFormat == 197634 && left % 2 == 0)
            {
                return true;
            }
        }

        return false;
    }

    @Deprecated
    protected int getOffset()
    {
        // Element index of the window's first pixel, assuming rows as wide as the image: left 3,
        // top 2, image width 10 and 4 data elements give (3 + 20) * 4 = 92.
        return (left + top * getBitmapImage().getWidth()) * getRaster2().getNumDataElements();
    }

    @Deprecated
    protected int getRowPadding()
    {
        // Elements skipped between the end of one window row and the start of the next: image
        // width 10, window width 6 and 4 elements give 16.
        return (getBitmapImage().getWidth() - width) * getRaster2().getNumDataElements();
    }

    protected int getStride()
    {
        return this.bitmapSource.getStride();
    }

    protected BufferedImage getBitmapImage()
    {
        return this.bitmapSource.getBitmapImage();
    }

    protected WritableRaster getRaster2()
    {
        return getBitmapImage().getRaster();
    }

    protected DataBuffer getDataBuffer2()
    {
        return getBitmapImage().getRaster().getDataBuffer();
    }

    protected int getLockMode()
    {
        return lockRegion.getLockMode();
    }

    protected int getPixelFormat()
    {
        return lockRegion.getPixelFormat();
    }

    protected int getBitsPerPixel()
    {
        return ImageBase.isFlagOneSet(getPixelFormat());
    }

    protected final int getBytesPerPixel()
    {
        // The shift drops partial bytes: 24 bits gives 3 and 1 bit gives 0.
        return getBitsPerPixel() >> 3;
    }

    /**
     * Tests bit 0 of value, so 3 and 1 give true and 2 gives false; isFlagTwoSet tests bit 1 in
     * the same way.
     */
    protected boolean isFlagOneSet(int value)
    {
        return (value & 1) != 0;
    }

    protected boolean isFlagTwoSet(int value)
    {
        return (value & 2) != 0;
    }

    protected OffsetRegion createImage2(byte[] data)
    {
        // Carries the constructor-adjusted window, so an aligned lock yields left 0 and the full
        // getWidth4 width.
        return new OffsetRegion(left, top, width, pixelFormat, createRaster(data));
    }

    protected SampleStream createRaster(byte[] data)
    {
        return new SampleStream(width, rowStride, data);
    }


    protected Object createBuffer(Raster raster)
    {
        // Allocates one pixel's worth of samples, one element per band, in the array type that
        // matches the data buffer: a 3-band TYPE_BYTE raster gives byte[3]. Types not listed, such
        // as TYPE_SHORT, throw IllegalArgumentException.
        int length = raster.getNumBands();
        int type = raster.getDataBuffer().getDataType();
        switch (type)
        {
            case DataBuffer.TYPE_BYTE:
                return new byte[length];
            case DataBuffer.TYPE_USHORT:
                return new short[length];
            case DataBuffer.TYPE_INT:
                return new int[length];
            case DataBuffer.TYPE_FLOAT:
                return new float[length];
            case DataBuffer.TYPE_DOUBLE:
                return new double[length];
            default:
                throw new IllegalArgumentException("Unknown data buffer type: " + type);
        }
    }
}
