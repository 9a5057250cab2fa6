package com.belvovio.parser.internal.imaging.convert;

import com.belvovio.parser.internal.bitmap.RasterBitmap;
import com.belvovio.parser.internal.imaging2.BitmapLockInfo;
import com.belvovio.parser.internal.imaging.raster2.PixelIterator;
import com.belvovio.parser.internal.lib.image.core.system.exceptions.InvalidOperationException;

import java.awt.image.DataBufferByte;

/**
 * Block reader that writes 4-byte rows with each pixel's first byte moved
 * after the other three.
 * <p>
 * Extends {@link Bgra32Writer} and overrides {@link #fillBuffer(byte[])}
 * to reorder each pixel directly from the backing buffer.
 */
public class RgbaWriter extends Bgra32Writer {
    /**
     * Initializes a new instance of the {@link RgbaWriter} class.
     *
     * @param image  The source image.
     * @param srcRect The source rectangle to read.
     */
    public RgbaWriter(RasterBitmap image, BitmapLockInfo srcRect) {
        super(image, srcRect);
    }

    /**
     * Fills the buffer with reordered 4-byte pixels.
     * <p>
     * When the whole image is requested without row padding every pixel is
     * reordered in one pass; otherwise rows are reordered individually.
     */
    @Override
    protected void fillBuffer(byte[] destBuffer) {
        byte[] buffer = ((DataBufferByte) getDataBuffer()).getData();

        int offset = 0;
        int destOffset = 0;
        // Four bytes per pixel in both source and destination.
        int src = 4;
        int dest = 4;

        // The full-image path ignores pitch, so it is taken only when pitch is 0.
        if (x == 0 && y == 0 && width == getBitmap().getWidth() && height == getBitmap().getHeight()
                && this.pitch == 0) {
            reorderArgb(buffer, destBuffer, offset, destOffset, width * height);
        } else {
            int fullWidth = getBitmap().getWidth() * src;
            int rowWidth = width * dest;

            int xBytes = x * dest;
            offset += xBytes + (y * fullWidth);

            for (int i = 0; i < height; i++) {
                reorderArgb(buffer, destBuffer, offset, destOffset, width);
                offset += fullWidth;
                destOffset += this.pitch + rowWidth;
            }
        }
    }

    private void reorderArgb(byte[] src, byte[] dst, int srcOffset, int dstOffset, int widthPixels) {
        for (int i = 0; i < widthPixels; i++) {
            // The first source byte moves to the end. Example: A,R,G,B becomes R,G,B,A.
            dst[dstOffset] = src[srcOffset + 1];
            dst[dstOffset + 1] = src[srcOffset + 2];
            dst[dstOffset + 2] = src[srcOffset + 3];
            dst[dstOffset + 3] = src[srcOffset];

            srcOffset += 4;
            dstOffset += 4;
        }
    }

    @Override
    protected PixelIterator.PixelAction createPixelAction() {
        // Rows are reordered in fillBuffer, so the per-pixel path is never used.
        throw new InvalidOperationException("This method must not be called!");
    }
}
