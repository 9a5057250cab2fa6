/*
 * Decodes RGB samples of 16 bits per channel that are stored as differences from the previous
 * pixel, keeping running 16-bit sums, and writes opaque 8-bit ARGB ints. writePixels and onSegment
 * read the same six-byte delta layout and both update the shared sumR, sumG and sumB fields.
 * writePixels also writes output, while onSegment only advances the sums over pixels that get
 * none. onRowStart zeroes the sums, so every pixel after it depends on all earlier calls having
 * covered the input in order.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.colorspace;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.streamvalues.ByteAccessor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;

public class DeltaRgb16Converter extends TextLine {
    private final int bytesPerPixel;
    private final boolean littleEndian;
    /**
     * Running totals per channel, kept within 0..65535 by the 0xFFFF mask; they carry over from
     * one call to the next until onRowStart clears them.
     */
    private int sumR;
    private int sumG;
    private int sumB;

    public DeltaRgb16Converter(int bitsPerPixel, int columns, int heightAppendable, Rectangle2 stride, int order) {
        super(bitsPerPixel, columns, heightAppendable, stride.Clone());
        // Each pixel reads six bytes, so 48 bits gives an exact 6-byte step; larger sizes skip the
        // extra bytes of each pixel.
        this.bytesPerPixel = bitsPerPixel / 8;
        // Only an order of exactly 18761 selects low-byte-first reads; any other value reads the
        // high byte first.
        this.littleEndian = order == 18761;
    }

    @Override
    protected void writePixels(Object buffer, int[] offset, ByteAccessor pixelAccessor, int startIndexX, int startIndexY, int length) {
        int[] intBuffer = TypeUtils.cast(buffer, int[].class);
        int srcOffset = startIndexX;

        // The sums are copied into locals for the loop and stored back at the end, so a call with
        // length 0 leaves them unchanged.
        int currentSumR = sumR;
        int currentSumG = sumG;
        int currentSumB = sumB;

        int bpp = bytesPerPixel;
        boolean endian = littleEndian;
        // Maps 0..65535 onto 0..255; a sum of 32768 gives about 127.5, and adding 0.5 makes about
        // 128.0 before roundToInt.
        float scale = 255.0f / 65535.0f;

        for (int i = 0; i < length; i++) {
            int deltaR, deltaG, deltaB;

            // With order 18761 and bytes 0x34, 0x12 at srcOffset, deltaR is 0x1234; on the other
            // branch the same bytes give 0x3412.
            if (endian) {
                deltaR = ((pixelAccessor.byteAt(srcOffset + 1) & 0xFF) << 8) | (pixelAccessor.byteAt(srcOffset) & 0xFF);
                deltaG = ((pixelAccessor.byteAt(srcOffset + 3) & 0xFF) << 8) | (pixelAccessor.byteAt(srcOffset + 2) & 0xFF);
                deltaB = ((pixelAccessor.byteAt(srcOffset + 5) & 0xFF) << 8) | (pixelAccessor.byteAt(srcOffset + 4) & 0xFF);
            } else {
                deltaR = ((pixelAccessor.byteAt(srcOffset) & 0xFF) << 8) | (pixelAccessor.byteAt(srcOffset + 1) & 0xFF);
                deltaG = ((pixelAccessor.byteAt(srcOffset + 2) & 0xFF) << 8) | (pixelAccessor.byteAt(srcOffset + 3) & 0xFF);
                deltaB = ((pixelAccessor.byteAt(srcOffset + 4) & 0xFF) << 8) | (pixelAccessor.byteAt(srcOffset + 5) & 0xFF);
            }

            // Add deltas with 16-bit overflow (mask 0xFFFF)
            currentSumR = (currentSumR + deltaR) & 0xFFFF;
            // Wraparound example: a sum of 65000 plus a delta of 1000 is 66000, masked to 464, so
            // a large delta works as a subtraction modulo 65536.
            currentSumG = (currentSumG + deltaG) & 0xFFFF;
            currentSumB = (currentSumB + deltaB) & 0xFFFF;

            // Scale to 8-bit with rounding
            int r8 = TypeUtils.roundToInt(currentSumR * scale + 0.5f);
            int g8 = TypeUtils.roundToInt(currentSumG * scale + 0.5f);
            int b8 = TypeUtils.roundToInt(currentSumB * scale + 0.5f);

            // Clamp to 255
            if (r8 > 255) r8 = 255;
            // A sum of 65535 scales to 255.0 and the added 0.5 gives 255.5, so any rounded result
            // above 255 is capped here.
            if (g8 > 255) g8 = 255;
            if (b8 > 255) b8 = 255;

            // Alpha is fixed at 0xFF because no alpha sample is read.
            intBuffer[offset[0]++] = 0xFF000000 | (r8 << 16) | (g8 << 8) | b8;
            srcOffset += bpp;
        }

        // Storing the sums back lets the next writePixels or onSegment call continue from the last
        // pixel of this one.
        sumR = currentSumR;
        sumG = currentSumG;
        sumB = currentSumB;
    }

    @Override
    protected void onSegment(ByteAccessor pixelAccessor, int currentIndexY, int remainingLength, int reservedAlphaMask) {
        // Same decoding and summing as writePixels but with no output: currentIndexY is the byte
        // offset of the first pixel, remainingLength the pixel count, and reservedAlphaMask is not
        // read.
        boolean endian = littleEndian;
        int currentSumR = sumR;
        int currentSumG = sumG;
        int currentSumB = sumB;
        int bpp = bytesPerPixel;

        for (int i = 0; i < remainingLength; i++) {
            int deltaR, deltaG, deltaB;

            if (endian) {
                deltaR = ((pixelAccessor.byteAt(currentIndexY + 1) & 0xFF) << 8) | (pixelAccessor.byteAt(currentIndexY) & 0xFF);
                deltaG = ((pixelAccessor.byteAt(currentIndexY + 3) & 0xFF) << 8) | (pixelAccessor.byteAt(currentIndexY + 2) & 0xFF);
                deltaB = ((pixelAccessor.byteAt(currentIndexY + 5) & 0xFF) << 8) | (pixelAccessor.byteAt(currentIndexY + 4) & 0xFF);
            } else {
                deltaR = ((pixelAccessor.byteAt(currentIndexY) & 0xFF) << 8) | (pixelAccessor.byteAt(currentIndexY + 1) & 0xFF);
                deltaG = ((pixelAccessor.byteAt(currentIndexY + 2) & 0xFF) << 8) | (pixelAccessor.byteAt(currentIndexY + 3) & 0xFF);
                deltaB = ((pixelAccessor.byteAt(currentIndexY + 4) & 0xFF) << 8) | (pixelAccessor.byteAt(currentIndexY + 5) & 0xFF);
            }

            currentSumR = (currentSumR + deltaR) & 0xFFFF;
            currentSumG = (currentSumG + deltaG) & 0xFFFF;
            currentSumB = (currentSumB + deltaB) & 0xFFFF;
            // Advances by the same bytesPerPixel as writePixels, so both walk the input with one
            // stride.
            currentIndexY += bpp;
        }

        sumR = currentSumR;
        sumG = currentSumG;
        sumB = currentSumB;
    }

    @Override
    protected void onRowStart() {
        // After zeroing, the first delta read is taken as that pixel's absolute value.
        sumR = 0;
        sumG = 0;
        sumB = 0;
    }
}
