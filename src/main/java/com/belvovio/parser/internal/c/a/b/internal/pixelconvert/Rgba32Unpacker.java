package com.belvovio.parser.internal.c.a.b.internal.pixelconvert;

import com.belvovio.parser.internal.text.sst.Bitmap2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.InvalidOperationException2;
import com.belvovio.parser.internal.c.a.b.internal.imaging.Context;
import com.belvovio.parser.internal.shared.drawing.awt.internal.locking.LockRegion;
import com.belvovio.parser.internal.external.graphics.metafiles.internal.raster.RasterRegion;

import java.awt.image.DataBufferByte;

/**
 * Copies 32-bit pixels straight into the image's byte buffer and keeps the four-byte pixel reading
 * inherited from Argb32Unpacker. needsConversion throws, so the visitor path is not used.
 */
public class Rgba32Unpacker extends Argb32Unpacker {
    public Rgba32Unpacker(Bitmap2 bitmap, LockRegion region, Context context) {
        super(bitmap, region, context);
    }

    @Override
    protected void copyDirect() {
        byte[] input = readBytes();
        byte[] output = ((DataBufferByte) getDataBuffer()).getData();

        // This whole-image test checks only position and size, not rowPadding. It then copies all
        // input.length bytes in one call.
        if (x == 0
                && y == 0
                && width == getBitmapImage().getWidth()
                && height == getBitmapImage().getHeight()) {
            System.arraycopy(input, 0, output, 0, input.length);
        } else {
            int outStride = getBitmapImage().getWidth() * 4;
            int inStride = width * 4;

            // Otherwise rows of width * 4 bytes go to x * 4 + y * outStride, and the input
            // advances by rowPadding extra bytes per row. For example, x 1 and y 1 in an image 8
            // wide start at 4 + 32 = 36.
            int outOffset = x * 4 + y * outStride;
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
}
