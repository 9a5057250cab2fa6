/*
 * Converts Y, Cb, Cr pixels to palette indices packed several to an output byte. Each pixel
 * becomes an opaque ARGB value through the inherited workBuffer and the crToRed, cbToGreen,
 * crToGreen and cbToBlue tables. A CachingPixelSource built from destPalette matches that value to
 * a palette index, which is OR-ed into a pending byte at a falling bit shift. onInitialize must
 * run before either conversion path, because it creates the quantizer and the packing limits.
 * convertLine and convertPackedRows handle interleaved bytes, and convertPlanarRows handles three
 * planes over a rectangle.
 */
package com.belvovio.parser.internal.c.a.s.internal.pixelconvert;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.common.api.shared.internal.jpeg.IntMath;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.streams2.CachingPixelSource;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;

public class PaletteDitherConverter extends YCbCrConverter {
    /**
     * Maps an ARGB value to a palette index; it is created in onInitialize.
     */
    private CachingPixelSource quantizer;
    /**
     * The largest index that fits in destBitsPerPixel bits. Larger results from the quantizer are
     * replaced by fallbackIndex.
     */
    private int maxIndex;
    /**
     * The bit shift each new output byte starts at: 8 minus destBitsPerPixel, so the byte's first
     * pixel lands in its top bits.
     */
    private int unusedBits;
    /**
     * The output byte being filled. It is cleared to 0 each time it is written out.
     */
    private byte pendingByte;

    @Override
    protected void convertLine(byte[] data, int index, int stride, int layout, int count, byte[] result, int baseIndex, int resultStride) {
        // Bit position of the first pixel inside its output byte.
        int shiftBase = (destPixelsPerByte - (stride / sourceBitsPerPixel) % destPixelsPerByte - 1) * destBitsPerPixel;
        // layout and count are passed on as the width and height.
        this.convertPackedRows(data, index, (int) stride, layout, count, result, baseIndex, resultStride, shiftBase);
    }

    @Override
    protected void onInitialize() {
        super.onInitialize();
        // A null palette is rejected only when destBitsPerPixel is 8 or less.
        if (destBitsPerPixel <= 8 && destPalette == null) {
            throw new ArgumentNullException("DestinationColorPalette");
        } else {
            this.quantizer = new CachingPixelSource(destPalette);
            // For example, destBitsPerPixel 4 gives maxIndex 2^4 - 1 = 15 and unusedBits 4; 1 bit
            // gives 1 and 7.
            this.maxIndex = ObjectCasts.toInt32(Double.valueOf(MathHelper.pow(2.0D, (double) destBitsPerPixel)), 14) - 1;
            this.unusedBits = 8 - destBitsPerPixel;
        }
    }

    protected final void convertPackedRows(byte[] source, int sourceOffset, int stride, int width, int height, byte[] destination, int destinationOffset, int destinationStride, int shiftBase) {
        for (int y = 0; y < height; ++y) {
            int sourceRow = sourceOffset + sourceLineSize * y;
            int destinationIndex = destinationOffset + destinationStride * y;
            // Every row restarts at shiftBase, and every row ends by writing its last byte, so
            // rows never share an output byte.
            int shift = shiftBase;
            int bufferOffset = workBuffer.getOffset();
            byte[] buffer = workBuffer.getBuffer();
            int sourceIndex = sourceRow;

            for (int x = 0; x < width; ++x) {
                byte luma = source[sourceIndex++];
                byte cb = source[sourceIndex++];
                byte cr = source[sourceIndex++];
                // Alpha is forced to 0xFF. Each channel is a workBuffer byte found by offsetting
                // the luma value by a table entry. The green offset is the sum of the two green
                // entries, shifted right by 16 through IntMath.shiftRight.
                int argb = -16777216 | (buffer[bufferOffset + (luma & 255) + crToRed[cr & 255]] & 255) << 16 | (buffer[bufferOffset + (luma & 255) + IntMath.shiftRight(cbToGreen[cb & 255] + crToGreen[cr & 255], 16)] & 255) << 8 | buffer[bufferOffset + (luma & 255) + cbToBlue[cb & 255]] & 255;
                int paletteIndex = this.quantizer.getValue(argb);
                if (paletteIndex > this.maxIndex) {
                    paletteIndex = this.fallbackIndex;
                }

                // Packs several palette indices into each output byte, highest bits first.
                this.pendingByte = (byte) (this.pendingByte & 255 | (byte) (paletteIndex << shift) & 255);
                // Example with 4-bit indices and shiftBase 4: the first index goes into bits 4-7
                // and shift falls to 0. The second goes into bits 0-3 and shift falls to -4, which
                // writes the byte.
                shift -= this.destBitsPerPixel;
                // The last pixel of a row also writes the byte, so a part-filled final byte keeps
                // its unused low bits at 0.
                if (shift < 0 || x + 1 == width) {
                    shift = this.unusedBits;
                    destination[destinationIndex++] = this.pendingByte;
                    this.pendingByte = 0;
                }
            }
        }

    }

    @Override
    protected void convertPlanarRows(Rectangle2 region, byte[][] input, int index, int row, int width, int height, byte[] output, int outIndex, int outStride, int stride) {
        int shiftBase = (destPixelsPerByte - (row / sourceBitsPerPixel) % destPixelsPerByte - 1) * destBitsPerPixel;
        // rowPadding jumps over the source columns outside the region between rows, with stride as
        // the full plane row length.
        int rowPadding = stride - region.getWidth();
        // Unlike the interleaved path, shiftBase here comes from the row argument. sourceIndex
        // starts at the region's left edge and moves by one per pixel.
        int sourceIndex = index + region.getLeft();
        int bufferOffset = workBuffer.getOffset();
        byte[] buffer = workBuffer.getBuffer();
        byte[] lumaPlane = (byte[]) input[0];
        byte[] cbPlane = (byte[]) input[1];
        byte[] crPlane = (byte[]) input[2];
        int maxIndex = this.maxIndex;
        int fallbackIndex = this.fallbackIndex;
        int bitsPerPixel = this.destBitsPerPixel;
        byte pending = this.pendingByte;
        int unusedBits = this.unusedBits;

        for (int y = 0; y < region.getHeight(); ++y) {
            int shift = shiftBase;
            int outputIndex = outIndex + outStride * y;

            for (int x = region.getLeft(); x < region.getRight(); ++x) {
                byte luma = lumaPlane[sourceIndex];
                byte cb = cbPlane[sourceIndex];
                byte cr = crPlane[sourceIndex];
                int lumaOffset = bufferOffset + (luma & 255);
                // The color is built as in the interleaved path, except that the green offset uses
                // a plain arithmetic shift by 16.
                int argb = -16777216 | (buffer[lumaOffset + crToRed[cr & 255]] & 255) << 16 | (buffer[lumaOffset + (cbToGreen[cb & 255] + crToGreen[cr & 255] >> 16)] & 255) << 8 | buffer[lumaOffset + cbToBlue[cb & 255]] & 255;
                int paletteIndex = this.quantizer.getValue(argb);
                if (paletteIndex > maxIndex) {
                    paletteIndex = fallbackIndex;
                }

                pending = (byte) (pending & 255 | (byte) (paletteIndex << shift) & 255);
                shift -= bitsPerPixel;
                // Compares against the region's right edge, matching the range x runs over, so
                // the end-of-row flush fires at the last pixel of each row.
                if (shift < 0 || x + 1 == region.getRight()) {
                    shift = unusedBits;
                    // Each row starts at outIndex plus outStride times the row number.
                    output[outputIndex++] = pending;
                    pending = 0;
                }

                ++sourceIndex;
            }

            // After the region's last column, this moves sourceIndex to the region's left edge in
            // the next row.
            sourceIndex += rowPadding;
        }

    }
}
