/*
 * Moves three-byte pixels between a read byte array and the image. copyDirect copies raw bytes
 * into the image's data buffer: whole when the region covers the image with no padding, and row by
 * row otherwise. readPixel builds one opaque pixel int. needsConversion throws, so the visitor
 * path is not used.
 */
package com.belvovio.parser.internal.c.a.b.internal.pixelconvert;

import com.belvovio.parser.internal.text.sst.Bitmap2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.InvalidOperationException2;
import com.belvovio.parser.internal.c.a.b.internal.imaging.Context;
import com.belvovio.parser.internal.shared.drawing.awt.internal.locking.LockRegion;
import com.belvovio.parser.internal.external.graphics.metafiles.internal.raster.RasterRegion;
import com.belvovio.parser.internal.external.graphics.metafiles.internal.raster.SampleStream;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class Rgb24Unpacker extends AbstractPixelLoader {
    private static final int bytesPerPixel = 3;

    public Rgb24Unpacker(Bitmap2 bitmap, LockRegion region, Context context) {
        super(bitmap, region, context);
    }

    @Override
    protected void copyDirect() {
        byte[] input = readBytes();
        byte[] output = ((DataBufferByte) getDataBuffer()).getData();
        BufferedImage image = getBitmapImage();

        if (x == 0
                && y == 0
                && width == image.getWidth()
                && height == image.getHeight()
                && rowPadding == 0) {
            System.arraycopy(input, 0, output, 0, output.length);
        } else {
            // With an image width of 100, x 10, y 2 and width 5, outStride is 300 and the start is
            // 30 + 600 = 630. Each input row is 15 bytes plus rowPadding.
            int outStride = image.getWidth() * bytesPerPixel;
            int inStride = width * bytesPerPixel;

            int outOffset = x * bytesPerPixel + y * outStride;
            int inOffset = 0;

            for (int i = 0; i < height; i++) {
                System.arraycopy(input, inOffset, output, outOffset, inStride);
                outOffset += outStride;
                inOffset += inStride + rowPadding;
            }
        }
    }

    @Override
    protected RasterRegion.SampleVisitor needsConversion() {
        throw new InvalidOperationException2("This method must not be called!");
    }

    @Override
    protected int readPixel(SampleStream input) {
        int r = input.readByte() & 0xFF;
        int g = input.readByte() & 0xFF;
        int b = input.readByte() & 0xFF;
        // The first byte read lands in the lowest 8 bits and the third in bits 16 to 23, with
        // alpha forced to 0xFF.
        return 0xFF << 24 | (b << 16) | (g << 8) | r;
    }
}
