/*
 * Copies 1-bit-per-pixel data into the image. When the region starts on a byte boundary,
 * copyPackedRows moves whole bytes row by row. Otherwise each pixel is read through a BitStream
 * over the buffer and set in band 0 of the raster. mapPixel turns an index into one of two fixed
 * colors.
 */
package com.belvovio.parser.internal.c.a.b.internal.pixelconvert;

import com.belvovio.parser.internal.text.sst.Bitmap2;
import com.belvovio.parser.internal.text.sst.DrawingColor;
import com.belvovio.parser.internal.c.a.b.internal.imaging.Context;
import com.belvovio.parser.internal.shared.drawing.awt.internal.locking.LockRegion;
import com.belvovio.parser.internal.external.graphics.metafiles.internal.raster.BitStream;
import com.belvovio.parser.internal.external.graphics.metafiles.internal.raster.OffsetRegion;
import com.belvovio.parser.internal.external.graphics.metafiles.internal.raster.SampleStream;

import java.awt.image.DataBufferByte;
import java.awt.image.WritableRaster;

public class MonochromeUnpacker extends AbstractBufferedLoader {
    public MonochromeUnpacker(Bitmap2 bitmap, LockRegion region, Context context) {
        super(bitmap, region, context);
    }

    @Override
    protected void copyDirect() {
        byte[] buffer = readBytes();

        // The region's bits line up with the image's bytes only when x is a multiple of 8. For
        // example, x 8 starts at byte 1, while x 3 falls in the middle of a byte.
        if (x % 8 == 0) {
            copyPackedRows(buffer);
        } else {
            WritableRaster raster = getRaster();
            SampleStream stream = createRaster(buffer);
            OffsetRegion region = new OffsetRegion(x, y, width, height, stream);

            region.visitPixels(new OffsetRegion.PixelVisitor() {
                @Override
                public void visit(int sourceX, int sourceY, int targetX, int targetY, SampleStream input) {
                    byte index = input.readByte();
                    raster.setSample(targetX, targetY, 0, index);
                }
            });
        }
    }

    private void copyPackedRows(byte[] input) {
        byte[] out = ((DataBufferByte) getDataBuffer()).getData();
        // Both strides round up to whole bytes. An image 20 wide uses 3 bytes per row, and a
        // region 13 wide uses 2 bytes, with 5 bits in its last byte.
        int outStride = (int) Math.ceil(getBitmapImage().getWidth() / 8.0f);
        int inStride = (int) Math.ceil(width / 8.0f);
        int remainingBits = width % 8;

        int outOffset = (x / 8) + y * outStride;
        int inOffset = 0;

        for (int i = 0; i < height; i++) {
            if (remainingBits == 0) {
                System.arraycopy(input, inOffset, out, outOffset, inStride);
            } else {
                // All but the last byte of the row are copied whole. With 5 remaining bits the
                // mask is 0xFF << 3 & 0xFF = 0xF8.
                System.arraycopy(input, inOffset, out, outOffset, inStride - 1);
                // take the leading bits of the last, partly used byte and keep the existing trailing bits
                int mask = 0xFF << (8 - remainingBits) & 0xFF;
                out[outOffset + inStride - 1] = (byte) ((input[inOffset + inStride - 1] & mask)
                        | (out[outOffset + inStride - 1] & ~mask));
            }

            outOffset += outStride;
            inOffset += inStride + rowPadding;
        }
    }

    @Override
    protected SampleStream createRaster(byte[] buffer) {
        // Gives the per-pixel path a BitStream over the buffer, built from the region width and
        // rowPadding.
        return new BitStream(width, rowPadding, buffer);
    }

    @Override
    protected int mapPixel(int index) {
        // Only index 0 gives blackColor; any other value, not just 1, gives whiteColor.
        return index == 0 ? blackColor : whiteColor;
    }

    private static final int blackColor = DrawingColor.fromRgba(255, 0, 0, 0).toArgb();
    private static final int whiteColor = DrawingColor.fromRgba(255, 255, 255, 255).toArgb();
}
