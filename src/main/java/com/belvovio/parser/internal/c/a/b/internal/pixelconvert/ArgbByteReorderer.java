/*
 * Copies the locked rectangle out of the image's byte data into the caller's buffer. Each 4-byte
 * pixel is rotated so its first byte moves to the end. fillBuffer takes its own path instead of
 * the base class's visitor, so it never reaches fail().
 */
package com.belvovio.parser.internal.c.a.b.internal.pixelconvert;

import com.belvovio.parser.internal.text.sst.Bitmap2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.InvalidOperationException2;
import com.belvovio.parser.internal.shared.drawing.awt.internal.locking.LockRegion;
import com.belvovio.parser.internal.external.graphics.metafiles.internal.raster.RasterRegion;

import java.awt.image.DataBufferByte;

public class ArgbByteReorderer extends ArgbByteEncoder {
    public ArgbByteReorderer(Bitmap2 bitmap, LockRegion region) {
        super(bitmap, region);
    }

    @Override
    protected void fillBuffer(byte[] buffer) {
        // out is the image's own backing array, which is read here. The buffer argument is the
        // array that gets written.
        byte[] out = ((DataBufferByte) getDataBuffer()).getData();

        // The whole-image case reorders every pixel in one run, so it is taken only when
        // rowPadding is 0.
        if (x == 0
                && y == 0
                && width == getBitmapImage().getWidth()
                && height == getBitmapImage().getHeight()
                && rowPadding == 0) {
            reorderPixels(out, buffer, 0, 0, width * height);
        } else {
            // Image rows span the full image width in 4-byte pixels. Buffer rows hold only the
            // region's width plus rowPadding bytes. For an image 10 wide with x 2 and y 1, reading
            // starts at 2*4 + 1*40 = 48.
            int outStride = getBitmapImage().getWidth() * 4;
            int inStride = width * 4;

            int outOffset = x * 4 + y * outStride;
            int inOffset = 0;

            for (int i = 0; i < height; i++) {
                reorderPixels(out, buffer, outOffset, inOffset, width);
                outOffset += outStride;
                inOffset += inStride + rowPadding;
            }
        }
    }

    // Moves the first byte of every 4-byte pixel to its end.
    private void reorderPixels(byte[] input, byte[] target, int inOffset, int outOffset, int count) {
        // Here input is the image data and target is the buffer, as the caller passes them. Each
        // step turns bytes A B C D into B C D A.
        for (int x = 0; x < count; x++) {
            target[outOffset] = input[inOffset + 1];
            target[outOffset + 1] = input[inOffset + 2];
            target[outOffset + 2] = input[inOffset + 3];
            target[outOffset + 3] = input[inOffset];

            inOffset += 4;
            outOffset += 4;
        }
    }
    @Override
    protected RasterRegion.SampleVisitor fail() {
        throw new InvalidOperationException2("This method must not be called!");
    }
}
