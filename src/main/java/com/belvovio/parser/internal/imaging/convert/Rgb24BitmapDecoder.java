/*
 * Copies 24-bit pixel rows, fetched with readBytes, into the image's byte buffer. When the region
 * covers the whole image without row padding, a single array copy does the job; otherwise each row
 * is copied to its offset, 3 bytes per pixel. readPixel builds an opaque ARGB int from three
 * samples read in blue, green, red order. hasAlpha throws if called.
 */
package com.belvovio.parser.internal.imaging.convert;

import com.belvovio.parser.internal.ported.lib.mapi.internal.colors.ColorModel2;
import com.belvovio.parser.internal.ported.lib.mapi.internal.cursors.PixelActions;
import com.belvovio.parser.internal.imaging.raster2.SampleCursor;
import com.belvovio.parser.internal.ported.lib.mapi.internal.drawing.Bitmap;
import com.belvovio.parser.internal.imaging2.BitmapLockInfo;
import com.belvovio.parser.internal.ported.lib.mapi.system.exceptions.InvalidOperationException;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class Rgb24BitmapDecoder
    extends AbstractDirectCopy {

    public Rgb24BitmapDecoder(final Bitmap bitmap, final BitmapLockInfo data, final ColorModel2 model) {
        super(bitmap, data, model);
    }

    @Override
    protected void decodeRows() {
        byte[] rowData = this.readBytes();

        byte[] data = ((DataBufferByte) this.getDataBuffer()).getData();
        BufferedImage image = this.getBufferedImage();

        // The single copy is valid only when source and destination layouts match byte for byte:
        // same origin, same size and no padding between source rows.
        if (this.originX == 0 && this.originY == 0
            && this.regionWidth == image.getWidth()
            && this.regionHeight == image.getHeight() && this.rowPadding == 0) {
            // Copies data.length bytes, so rowData must hold at least the full image.
            System.arraycopy(rowData, 0, data, 0, data.length);
        } else {
            final int imageStride = image.getWidth() * 3;
            final int rowBytes = this.regionWidth * 3;

            // For example originX 2, originY 1 and an image width of 10 give 6 + 30 = 36.
            int dstIndex = (this.originX * 3) + (this.originY * imageStride);
            int srcIndex = 0;

            for (int row = 0; row < this.regionHeight; row++) {
                System.arraycopy(rowData, srcIndex, data, dstIndex, rowBytes);

                dstIndex += imageStride;
                // Skips the padding that follows each source row.
                srcIndex += this.rowPadding + rowBytes;
            }
        }
    }

    @Override
    protected PixelActions.PixelAction hasAlpha() {
        // Throwing makes any call to this method fail loudly instead of returning an action.
        throw new InvalidOperationException("This method must not be called!");
    }

    // Samples come in blue, green, red order
    @Override
    protected int readPixel(final SampleCursor cursor) {
        int blue = (int) cursor.readSample() & 0xFF;
        int green = (int) cursor.readSample() & 0xFF;
        // The third sample becomes red in bits 16 to 23, and alpha is fixed at 0xFF, so the result
        // is always opaque.
        return (0xFF000000) | ((int) cursor.readSample() & 0xFF) << 16 | green << 8 | blue;
    }
}
