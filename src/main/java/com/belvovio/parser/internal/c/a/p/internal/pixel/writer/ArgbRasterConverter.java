/*
 * Copies a rectangle of 4-byte pixels from the source buffer into the byte buffer of the
 * destination image, reordering each pixel so that the fourth source byte becomes the first target
 * byte and the first three shift one place right. The rectangle comes from the inherited fields
 * left, top, width, height and rowPadding. When it covers the whole image with no row padding,
 * everything is converted in one pass; otherwise the copy walks row by row.
 */
package com.belvovio.parser.internal.c.a.p.internal.pixel.writer;

import com.belvovio.parser.internal.c.a.p.internal.graphics.Bitmap3;
import com.belvovio.parser.internal.c.a.p.internal.imaging.BitmapData2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException2;
import com.belvovio.parser.internal.c.a.p.internal.output.PixelWriter;
import com.belvovio.parser.internal.c.a.p.internal.raster.PixelConverters;

import java.awt.image.DataBufferByte;

public class ArgbRasterConverter extends ArgbRasterReader {

    public ArgbRasterConverter(Bitmap3 bitmap, PixelWriter pixelWriter,
            BitmapData2 destData) {
        super(bitmap, pixelWriter, destData);
    }

    @Override
    protected void copyPixels() {
        final byte[] source = getSourceData();
        final byte[] target = ((DataBufferByte) getDataBuffer()).getData();

        // The full-image path converts width*height pixels from offset 0, so it needs unpadded rows.
        if (left == 0 && top == 0 && width == getImage().getWidth() && height == getImage().getHeight()
                && rowPadding == 0) {
            copyArgbPixels(source, target, 0, 0, width * height);
        } else {
            // Target rows span the full image width, while each source row holds only the
            // rectangle width plus rowPadding bytes; e.g. image width 100, left 5, top 2 gives a
            // first target offset of 5*4 + 2*400 = 820.
            final int targetStride = getImage().getWidth() * 4;
            final int sourceStride = width * 4;
            for (int y = 0, targetLT = left * 4 + top * targetStride, sourceLT = 0; y < height; y++) {
                copyArgbPixels(source, target, sourceLT, targetLT, width);
                targetLT += targetStride;
                sourceLT += rowPadding + sourceStride;
            }
        }
    }

    // Moves the last byte of each source pixel to the front of the target pixel.
    private void copyArgbPixels(byte[] source, byte[] target, int sourceOffset, int targetOffset, int pixelCount) {
        // Eight cursors advance by 4 per pixel in lockstep, so source bytes 0,1,2,3 land at target
        // bytes 1,2,3,0.
        for (int i = 0, a = sourceOffset + 3, r = sourceOffset, g = sourceOffset + 1, b = sourceOffset + 2,
                alpha = targetOffset, red = targetOffset + 1, green = targetOffset + 2, blue = targetOffset + 3;
                i < pixelCount; i++) {
            target[alpha] = source[a];
            target[red] = source[r];
            target[green] = source[g];
            target[blue] = source[b];
            a += 4;
            r += 4;
            g += 4;
            b += 4;
            alpha += 4;
            red += 4;
            green += 4;
            blue += 4;
        }
    }

    @Override
    protected PixelConverters.Converter createConverter() {
        throw new ArgumentException2("This method must not be called!");
    }

}
