package com.belvovio.parser.internal.imaging.convert;

import com.belvovio.parser.internal.bitmap.RasterBitmap;
import com.belvovio.parser.internal.imaging2.BitmapLockInfo;
import com.belvovio.parser.internal.imaging.raster2.BitSampleCursor;
import com.belvovio.parser.internal.imaging.raster2.RegionIterator;
import com.belvovio.parser.internal.imaging.raster2.SampleCursor;

import java.awt.image.DataBufferByte;
import java.awt.image.WritableRaster;

/**
 * Buffered monochrome image reader that maps pixels to 0 or 1 by a
 * brightness threshold, optimizing for byte-aligned rows.
 * <p>
 * When the source x offset is byte-aligned the bit-packed buffer is copied
 * row by row; when it is not, individual pixels are copied through the
 * region iterator.
 */
public class LumaThresholdConverter extends BufferedImageReader {

    /**
     * Luma weights for the three channels; they sum to 1.0. The code shown here never reads them.
     */
    private final double lumaRed = 0.212655;
    private final double lumaGreen = 0.715158;
    private final double lumaBlue = 0.072187;

    /**
     * Initializes a new instance of the {@link LumaThresholdConverter} class.
     *
     * @param bitmap The source raster image.
     * @param srcRect The source rectangle within the image.
     */
    public LumaThresholdConverter(RasterBitmap bitmap, BitmapLockInfo srcRect) {
        super(bitmap, srcRect);
    }

    /**
     * Implements {@link BufferedImageReader#fillBuffer} using a row-copy fast
     * path when the source x offset is byte-aligned and a per-pixel copy
     * otherwise.
     */
    @Override
    protected void fillBuffer(byte[] destBuffer) {
        // A source x on a byte boundary lets whole rows be copied as packed bits. Any other x
        // needs per-pixel copying, because the bits would have to be shifted.
        if (x % 8 == 0) {
            copyRows(destBuffer, x, y, width, height);
        } else {
            final WritableRaster raw = getRaster();
            createRegionIterator(destBuffer).forEachPixel(new RegionIterator.RegionAction() {
                @Override
                public void apply(int srcX, int srcY, int destX, int destY, SampleCursor pixelWriter) {
                    // The sample is read at the destination coordinates, not at srcX and srcY.
                    int mapped = raw.getSample(destX, destY, 0);
                    writePixel(mapped, pixelWriter);
                }
            });
        }
    }

    /**
     * Copies rows directly from the bit-packed source buffer into the
     * destination, masking the unused bits of each row's last byte.
     */
    private void copyRows(byte[] destBuffer, int x, int y, int maxWidth, int maxHeight) {
        byte[] srcBuffer = ((DataBufferByte) getDataBuffer()).getData();
        // Source rows are padded to whole bytes. Example: width 10 gives 2 bytes per row.
        int srcBytesPerRow = (int) Math.ceil(getBitmap().getWidth() / 8f);

        int dstBytesPerRow = (int) Math.ceil(maxWidth / 8f);
        // Nonzero means the last byte of each destination row holds only this many used pixels.
        int pixelAlignment = maxWidth % 8;

        int xBytes = x / 8;
        int srcOffset = xBytes + (y * srcBytesPerRow);

        int dstOffset = 0;
        for (int i = 0; i < maxHeight; i++) {
            if (pixelAlignment == 0) {
                System.arraycopy(srcBuffer, srcOffset, destBuffer, dstOffset, dstBytesPerRow);
            } else {
                // Copy all whole bytes of the row.
                System.arraycopy(srcBuffer, srcOffset, destBuffer, dstOffset, dstBytesPerRow - 1);

                // Keep only the used bits of the last byte.
                int tempResult = srcBuffer[srcOffset + dstBytesPerRow - 1] & (0xFF << (8 - pixelAlignment) & 0xFF);
                destBuffer[dstOffset + dstBytesPerRow - 1] = (byte) tempResult;
            }

            srcOffset += srcBytesPerRow;
            // The destination row stride is the row bytes plus pitch, so pitch counts padding
            // bytes after each row.
            dstOffset += this.pitch + dstBytesPerRow;
        }
    }

    /**
     * Creates the bit-oriented sample cursor used to write 1-bit pixels.
     */
    @Override
    protected SampleCursor createRowReader(byte[] rowBuffer) {
        // Writes one bit per pixel, using the same width and pitch as fillBuffer, so the two paths
        // lay out rows the same way.
        return new BitSampleCursor(width, pitch, rowBuffer);
    }

    /**
     * Writes a single mapped pixel as a sample.
     */
    @Override
    protected void writePixel(int mappedPixel, SampleCursor output) {
        output.writeSample((byte) mappedPixel);
    }

    /**
     * Tells whether the color falls in one of the fixed color ranges.
     */
    private boolean needsConversion(int red, int green, int blue) {
        // Six combinations: one channel below 176 while the other two are limited to 128 and 96,
        // in either order.
        return (red < 176 && green < 128 && blue < 96)
                || (red < 176 && green < 96 && blue < 128)

                || (blue < 176 && green < 128 && red < 96)
                || (blue < 176 && green < 96 && red < 128)

                || (green < 176 && red < 128 && blue < 96)
                || (green < 176 && red < 96 && blue < 128);
    }

    private float averageChannels(int red, int green, int blue) {
        return (red + green + blue) / 3f;
    }

    /**
     * Maps a pixel to 1 when it is bright and outside the fixed color ranges, else to 0.
     */
    @Override
    protected int mapPixel(int pixel) {
        int r = (pixel >> 16) & 0xff;
        int g = (pixel >> 8) & 0xff;
        int b = pixel & 0xff;

        float average = averageChannels(r, g, b);
        // Strictly above 127, so an average of exactly 127 maps to 0.
        boolean isLuma = average > 127;

        boolean conversionNeeded = false;
        if (isLuma) {
            conversionNeeded = needsConversion(r, g, b);
        }

        // A bright pixel inside any of the color ranges still maps to 0.
        return isLuma && !conversionNeeded ? 1 : 0;
    }
}
