/*
 * Maps each three-byte source pixel to a palette index and packs several indices into each target
 * byte, highest bits first. For each pixel, convertPacked builds an int with alpha forced to 0xFF
 * and looks it up with palette.getColorIndex. Any index above valueMask is replaced with
 * unsupportedColorIndex. The index is then ORed into packBuffer at bit position r, and the
 * per-pixel source step is stride.
 */
package com.belvovio.parser.internal.c.a.i.internal.colorconvert;

import com.belvovio.parser.internal.c.a.i.internal.geometry.ColorSpaceDefs;
import com.belvovio.parser.internal.c.a.i.internal.geometry.Rectangle2;
import com.belvovio.parser.internal.bundled.imagelib.imaging.internal.palettes.ColorPalette2;

/**
 * Pixelconverter that uses the provided color palette to convert image pixels to correct format.
 */
public class IndexedBitPackConverter extends PackedPaletteConverter {

    /**
     * Holds the partly filled output byte between pixels. It is reset to 0 after each flush, and
     * the last pixel of every row flushes, so each row starts with an empty buffer.
     */
    private byte packBuffer;

    public IndexedBitPackConverter(int sourceLineSize, int width, int height, ColorSpaceDefs sourceColorSpace,
                                   Rectangle2 bounds, ColorSpaceDefs targetColorSpace, int targetLineSize,
                                   ColorPalette2 palette, int unsupportedColorIndex) {
        super(sourceLineSize, width, height, sourceColorSpace, bounds.toRectangle(),
                targetColorSpace, targetLineSize, palette, unsupportedColorIndex);
    }

    @Override
    protected void convertPacked(byte[] source, int sourceIndex, int sourceLineSize,
                                 int width, int height, byte[] target, int targetIndex,
                                 int targetLineSize, int bitCount) {
        for (int j = 0, r = bitCount; j < height; j++, r = bitCount) {
            int k = sourceStride * j + sourceIndex;
            int l = j * targetLineSize + targetIndex;
            int i = 0;
            int index = k;
            for (; i < width; i++) {
                int pixelIndex = index;
                int pixel = 0xFF000000;
                pixel |= (source[pixelIndex++] & 0xFF);
                pixel |= (source[pixelIndex++] & 0xFF) << 8;
                pixel |= (source[pixelIndex] & 0xFF) << 16;
                int argb = palette.getColorIndex(pixel);
                if (argb > valueMask) {
                    argb = unsupportedColorIndex;
                }

                packBuffer |= (byte) (argb << r);
                r -= destBitsPerEntry;
                // A flush happens when the next index would not fit or when the row ends, so every
                // row ends on a byte boundary. For example, with bitCount and bitShift 7 and
                // destBitsPerEntry 1, eight pixels fill bits 7 down to 0 before r reaches -1.
                if (r < 0 || i + 1 == width) {
                    r = bitShift;
                    target[l++] = packBuffer;
                    packBuffer = 0;
                }

                index += stride;
            }
        }
    }
}
