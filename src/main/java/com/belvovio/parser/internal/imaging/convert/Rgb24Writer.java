package com.belvovio.parser.internal.imaging.convert;

import com.belvovio.parser.internal.bitmap.RasterBitmap;
import com.belvovio.parser.internal.imaging2.BitmapLockInfo;
import com.belvovio.parser.internal.imaging.raster2.PixelIterator;
import com.belvovio.parser.internal.imaging.raster2.SampleCursor;
import com.belvovio.parser.internal.lib.image.core.system.exceptions.InvalidOperationException;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

/**
 * Block reader that writes 24-bit-per-pixel rows in BGR byte order (blue,
 * green, red) without an alpha component.
 */
public class Rgb24Writer extends AbstractBlockReader {
    /**
     * Initializes a new instance of the {@link Rgb24Writer} class.
     *
     * @param image  The source image.
     * @param srcRect The source rectangle to read.
     */
    public Rgb24Writer(RasterBitmap image, BitmapLockInfo srcRect) {
        super(image, srcRect);
    }

    /**
     * Fills the buffer with 3-bytes-per-pixel rows.
     * <p>
     * When the whole image is requested without padding the backing buffer
     * is copied directly; otherwise rows are copied individually.
     */
    @Override
    protected void fillBuffer(byte[] destBuffer) {
        byte[] buffer = ((DataBufferByte) getDataBuffer()).getData();
        BufferedImage bitmap = getBitmap();

        boolean fullImage = x == 0 && y == 0 && width == bitmap.getWidth() && height == bitmap.getHeight();
        // Only a full-image read with no row padding can copy the whole backing buffer in one
        // call. The destination must then hold at least buffer.length bytes.
        if (fullImage && pitch == 0) {
            System.arraycopy(buffer, 0, destBuffer, 0, buffer.length);
        } else {
            int offset = 0;
            // Assumes the backing rows are tightly packed at three bytes per pixel, with no row
            // padding.
            int fullWidth = bitmap.getWidth() * 3;

            int maxWidth = width * 3;

            int xBytes = x * 3;
            // Example: x=2, y=1, image width 10 gives 6 + 30 = byte offset 36.
            offset += xBytes + (y * fullWidth);

            int destOffset = 0;
            for (int i = 0; i < height; i++) {
                System.arraycopy(buffer, offset, destBuffer, destOffset, maxWidth);
                offset += fullWidth;
                // The destination stride adds pitch padding after each row; the source stride is
                // the full image row.
                destOffset += this.pitch + maxWidth;
            }
        }
    }

    /**
     * Not supported; rows are copied directly by {@link #fillBuffer(byte[])}.
     */
    @Override
    protected PixelIterator.PixelAction createPixelAction() {
        // Rows are copied in fillBuffer, so the per-pixel path is never used.
        throw new InvalidOperationException("This method must not be called!");
    }

    /**
     * Writes the pixel into the destination sample cursor as blue, green and red bytes.
     */
    @Override
    protected void writePixel(int mappedPixel, SampleCursor output) {
        byte r = (byte) ((mappedPixel >> 16) & 0xff);
        byte g = (byte) ((mappedPixel >> 8) & 0xff);
        byte b = (byte) (mappedPixel & 0xff);

        output.writeSample(b);
        output.writeSample(g);
        output.writeSample(r);
    }

    /**
     * Returns the source pixel unchanged.
     */
    @Override
    protected int mapPixel(int pixel) {
        return pixel;
    }
}
