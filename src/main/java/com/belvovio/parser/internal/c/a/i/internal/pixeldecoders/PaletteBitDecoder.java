/*
 * Decodes packed sub-byte pixel values that are differences: each value is added to a running
 * accumulator, the sum is wrapped to the pixel's bit width, and the result indexes a palette of
 * ARGB ints. The accumulator is a field that carries across rows and through skipRow until reset
 * clears it. Bits are taken from the most significant end of each byte first, and the read
 * position moves through bytes as whole pixels are used up.
 */
package com.belvovio.parser.internal.c.a.i.internal.pixeldecoders;

import com.belvovio.parser.internal.buffer.internal.window.BufferCollection;
import com.belvovio.parser.internal.c.a.i.Rectangle;
import com.belvovio.parser.internal.thirdparty.graphics.imaging.internal.conversion.TypeUtils;
import com.belvovio.parser.internal.thirdparty.graphics.imaging.internal.numerics.MathUtils;

public class PaletteBitDecoder extends BitPackedPixelWriter {
    private byte accumulator;
    private final byte mask;
    private final int[] palette;

    public PaletteBitDecoder(int pixelFormatBitsPerPixel, int width, int height, int[] palette, Rectangle area) {
        super(pixelFormatBitsPerPixel, width, height, area.Clone());
        // An all-ones mask as wide as one pixel, so 4 bits per pixel gives 0x0F.
        this.mask = (byte) ((1 << pixelFormatBitsPerPixel) - 1);
        this.palette = palette;
    }

    @Override
    protected void decodeRow(Object result, int[] outputPosition, BufferCollection dataStream, int byteOffset, int bitOffset, int pixelCount) {
        final int[] output = TypeUtils.cast(result, int[].class);
        final int bitsPerPixel = this.getBitsPerPixel();
        final byte mask = this.mask;
        final int[] palette = this.palette;

        byte accumulator = this.accumulator;

        int bitPixelsLeft = pixelCount;
        int currentBitIndex = bitOffset;
        int currentByteIndex = byteOffset;
        while (bitPixelsLeft > 0) {
            // Counts the whole pixels left in the current byte from the bit index, capped by the
            // pixels still to decode; at 2 bits per pixel from bit 0 this gives 4.
            int numberOfPixelsWorkedOut = MathUtils.min(bitPixelsLeft, (8 - currentBitIndex) / bitsPerPixel);

            byte inputByte1 = dataStream.readByte(currentByteIndex);

            for (int shift = 1; shift <= numberOfPixelsWorkedOut; shift++) {
                // Shifts the next field down to the low bits, adds it to the accumulator and masks
                // the sum. At 2 bits per pixel, byte 0b11010010 with accumulator 0 yields 3, then
                // (3+1)&3 = 0, then 0, then 2.
                accumulator = (byte) (0xFF & ((byte) ((0xFF & accumulator) + (0xFF & (byte) (((0xFF & inputByte1) >> (8 - currentBitIndex - (shift * bitsPerPixel))) & (0xFF & mask))))));
                accumulator = (byte) (0xFF & (accumulator & (0xFF & mask)));

                // The palette needs at least mask + 1 entries, since the accumulator can reach the
                // mask value.
                output[outputPosition[0]++] = palette[0xFF & accumulator];
            }

            // Increment the current bit pointer
            currentBitIndex += numberOfPixelsWorkedOut * bitsPerPixel;
            // Moves on to the next byte only when the bit index reaches exactly 8.
            if (currentBitIndex == 8) {
                currentBitIndex = 0;
                currentByteIndex++;
            }

            bitPixelsLeft -= numberOfPixelsWorkedOut;
        }

        // Keeps the running value for the next row.
        this.accumulator = accumulator;
    }

    @Override
    protected void reset() {
        this.accumulator = 0;
    }

    @Override
    protected void skipRow(BufferCollection dataStream, int byteOffset, int bitOffset, int pixelCount) {
        final int bitsPerPixel = this.getBitsPerPixel();
        final byte mask = this.mask;

        byte accumulator = this.accumulator;

        int bitPixelsLeft = pixelCount;
        int currentBitIndex = bitOffset;
        int currentByteIndex = byteOffset;
        while (bitPixelsLeft > 0) {
            int numberOfPixelsWorkedOut = MathUtils.min(bitPixelsLeft, (8 - currentBitIndex) / bitsPerPixel);

            byte inputByte1 = dataStream.readByte(currentByteIndex);

            // Runs the same accumulation with no palette lookup, so skipped pixels still advance
            // the running value.
            for (int shift = 1; shift <= numberOfPixelsWorkedOut; shift++) {
                accumulator = (byte) (0xFF & ((byte) ((0xFF & accumulator) + (0xFF & (byte) (((0xFF & inputByte1) >> (8 - currentBitIndex - (shift * bitsPerPixel))) & (0xFF & mask))))));
                accumulator = (byte) (0xFF & (accumulator & (0xFF & mask)));
            }

            // Increment the current bit pointer
            currentBitIndex += numberOfPixelsWorkedOut * bitsPerPixel;
            if (currentBitIndex == 8) {
                currentBitIndex = 0;
                currentByteIndex++;
            }

            bitPixelsLeft -= numberOfPixelsWorkedOut;
        }

        this.accumulator = accumulator;
    }
}
