/*
 * Copies 4-byte pixels into the destination image's byte buffer without reordering their bytes. It
 * copies in one block when the rectangle is the whole image without row padding, and otherwise row
 * by row at the rectangle's offset. Pixel reading is inherited from ArgbRasterReader, but the
 * converter method here throws.
 */
package com.belvovio.parser.internal.c.a.p.internal.pixel.writer;

import com.belvovio.parser.internal.c.a.p.internal.graphics.Bitmap3;
import com.belvovio.parser.internal.c.a.p.internal.imaging.BitmapData2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException2;
import com.belvovio.parser.internal.c.a.p.internal.output.PixelWriter;
import com.belvovio.parser.internal.c.a.p.internal.raster.PixelConverters;

import java.awt.image.DataBufferByte;

public class RgbaRasterReader extends ArgbRasterReader {

    public RgbaRasterReader(Bitmap3 bitmap, PixelWriter pixelWriter,
            BitmapData2 destData) {
        super(bitmap, pixelWriter, destData);
    }

    @Override
    protected void copyPixels() {
        final byte[] source = getSourceData();
        final byte[] target = ((DataBufferByte) getDataBuffer()).getData();

        // As in the other readers, this full-image check requires rows without padding, so only
        // pixels are copied in bulk.
        if (left == 0 && top == 0 && width == getImage().getWidth() && height == getImage().getHeight()
                && rowPadding == 0) {
            // Copies source.length bytes, so the source must not be longer than the target buffer.
            System.arraycopy(source, 0, target, 0, source.length);
        } else {
            final int targetStride = getImage().getWidth() * 4;
            final int sourceStride = width * 4;
            // Each source row advances by width*4 plus rowPadding, and each target row by the full
            // image width times 4; e.g. image width 20, left 1, top 2 starts at byte 164.
            for (int y = 0, targetLT = left * 4 + top * targetStride, sourceLT = 0; y < height; y++) {
                System.arraycopy(source, sourceLT, target, targetLT, sourceStride);
                targetLT += targetStride;
                sourceLT += rowPadding + sourceStride;
            }
        }
    }

    @Override
    protected PixelConverters.Converter createConverter() {
        // Calling this always throws ArgumentException2, so pixels reach the image only through
        // copyPixels or the inherited readPixel.
        throw new ArgumentException2("This method must not be called!");
    }
}
