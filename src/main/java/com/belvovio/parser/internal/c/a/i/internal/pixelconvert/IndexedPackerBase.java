/*
 * Shared setup for palette packers. initialize derives the palette lookup, mask and bit layout
 * that subclasses' packPixels reads, so it has to run before convert. convert then works out the
 * bit position of the first pixel and delegates.
 */
package com.belvovio.parser.internal.c.a.i.internal.pixelconvert;

import com.belvovio.parser.internal.c.a.i.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.i.internal.palette.ColorPaletteLookup;

abstract class IndexedPackerBase extends ColorConverter {
    protected int mask;
    protected ColorPaletteLookup palette;
    protected int unusedBits;
    protected int pixelsPerByte;
    protected int rowBytes;

    @Override
    protected void initialize() {
        if (outputBitsPerPixel <= 8 && destinationColorPalette == null) {
            throw new ArgumentNullException("DestinationColorPalette");
        }
        palette = new ColorPaletteLookup(destinationColorPalette);
        // mask is the largest index that fits in the output bits; 4 bits gives 15.
        mask = (1 << outputBitsPerPixel) - 1;
        pixelsPerByte = inputBitsPerPixel / outputBitsPerPixel;
        // Bytes per input pixel, which subclasses use as the step between pixels.
        rowBytes = inputBitsPerPixel / 8;
        // Shift of the first pixel in a fresh byte, for example 8 - 2 = 6.
        unusedBits = 8 - outputBitsPerPixel;
    }

    @Override
    protected void convert(byte[] input, int inputOffset, int inputOffsetBits, int width, int height, byte[] output, int outputOffset, int outputWidthBytes) {
        // The last argument is the starting shift: the pixel slot given by inputOffsetBits /
        // inputBitsPerPixel modulo pixelsPerLine, counted from the high end. With pixelsPerLine 4,
        // 2 output bits and an offset of two input pixels, it is (4 - 2 - 1) * 2 = 2.
        packPixels(
                input,
                inputOffset,
                inputOffsetBits,
                width,
                height,
                output,
                outputOffset,
                outputWidthBytes,
                ((pixelsPerLine) - inputOffsetBits / inputBitsPerPixel % (pixelsPerLine) - 1) * outputBitsPerPixel);
    }

    protected abstract void packPixels(byte[] input, int inputOffset, int inputOffsetBits,
                                       int width, int height, byte[] output, int outputOffset, int outputWidthBytes, int shift);
}
