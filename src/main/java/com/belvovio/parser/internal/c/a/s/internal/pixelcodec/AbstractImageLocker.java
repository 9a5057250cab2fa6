/*
 * Produces a LockedBitmap snapshot of a rectangular region of a raster image after checking the
 * region's bounds and pixel format. toBitmapData validates the region and allocates a
 * stride-by-height byte buffer. Unless the lock is read-only, it fills the buffer in one of two
 * ways. When the source format equals the region format, a subclass bulk copy fills it. Otherwise
 * each pixel's ARGB colour is read from the AWT raster, passed through transformPixel and encoded
 * with writePixel. Subclasses supply copyImageData, transformPixel and writePixel, and the region
 * fields such as offsetX, width, stride and padding are inherited.
 */
package com.belvovio.parser.internal.c.a.s.internal.pixelcodec;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.imaging7.LockedBitmap;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.c.a.s.internal.cursors.PixelWalker;
import com.belvovio.parser.internal.c.a.s.internal.imaging.BaseImage;
import com.belvovio.parser.internal.c.a.s.internal.imaging.ImageRegion;

import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.WritableRaster;

public abstract class AbstractImageLocker extends BaseImage implements Lockable {
    protected AbstractImageLocker(Bitmap2 rasterImage, ImageRegion region) {
        super(rasterImage, region);
    }

    @Override
    public LockedBitmap toBitmapData(boolean lockForReadOnly) {
        // Runs before allocation, so an out-of-range region or an unlockable format fails with
        // ArgumentException and no buffer is created.
        validateBounds();
        // Buffer size is stride times height. For a read-only lock it is returned with every byte
        // zero, since Java arrays start zeroed.
        byte[] data = new byte[stride * height];

        if (!lockForReadOnly) {
            // When the formats match, the subclass copies raw bytes. Otherwise each pixel is
            // converted through a packed ARGB int.
            if (readPixelFormat() == getRegionFormat()) {
                // format matches we can just perform copy
                copyImageData(data);
            } else {
                // convert each pixel from the raster
                fillBufferFromRaster(data);
            }
        }

        return new LockedBitmap(width, height, getRegionFormat(), stride, 0, data);
    }

    /**
     * Bulk path used only when the source pixel format equals the region format; it must lay the
     * region out in data using the inherited stride and padding.
     */
    protected abstract void copyImageData(byte[] data);

    protected void fillBufferFromRaster(byte[] data) {
        BufferedImage rasterBitmap = getBufferedImage();
        final ColorModel colorModel = rasterBitmap.getColorModel();
        final WritableRaster raster = rasterBitmap.getRaster();
        // One scratch element buffer is reused for every getDataElements call instead of
        // allocating one per pixel.
        final Object scratchBuffer = createPixelBuffer(raster);

        createPixelWalker(data).forEachPixel(new PixelWalker.PixelVisitor() {
            @Override
            public void visit(int number, int i, int x, int y, com.belvovio.parser.internal.c.a.s.internal.cursors.ByteCursor writeTo) {
                // getDataElements fills the scratch buffer with the raster's native samples for
                // (x, y), and the colour model turns them into one packed ARGB int.
                int color = colorModel.getRGB(raster.getDataElements(x, y, scratchBuffer));
                int pixel = transformPixel(color);

                writePixel(pixel, writeTo);
            }
        });
    }

    /**
     * Encodes one transformed ARGB value at the walker's current write position.
     */
    protected abstract void writePixel(int pixel, com.belvovio.parser.internal.c.a.s.internal.cursors.ByteCursor cursor);

    /**
     * Maps the ARGB colour read from the raster before writePixel encodes it.
     */
    protected abstract int transformPixel(int pixel);

    protected void validateBounds() {
        // The region must be non-empty and lie inside the image. For example, offsetX 10 with
        // width 20 on a 25-pixel-wide image gives 30 > 25 and throws.
        if (offsetX < 0 || offsetY < 0 || width < 1 || height < 1
                || offsetX + width > rasterImage.getWidth24()
                || offsetY + height > rasterImage.getHeight18()) {
            throwInvalidFormat();
        }

        int format = getRegionFormat();

        // Rejects locking in this format when the source has a different format and getChannels
        // passes isSupportedFormat.
        if (readPixelFormat() != 1052676
                && format == 1052676
                && isSupportedFormat(getChannels())) {
            throwInvalidFormat();
        }

        // Four-channel images are rejected here whatever the requested format.
        if (getChannels() == 4) {
            throwInvalidFormat();
        }

        // pixel formats that cannot be locked
        if (format == 131072
                || format == 2097152
                || format == 262144
                || format == 0
                || format == 1048576
                || format == 65536
                || format == 15
                || format == 524288) {
            throwInvalidFormat();
        }
    }

    /**
     * Shared by every check above, so all validation failures carry the same ArgumentException
     * message.
     */
    private void throwInvalidFormat() {
        throw new ArgumentException("Parameter 'format' is not valid");
    }
}
