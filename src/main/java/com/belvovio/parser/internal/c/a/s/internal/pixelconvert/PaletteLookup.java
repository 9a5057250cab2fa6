/*
 * Translates packed palette-indexed pixels from the source palette to the destination palette one
 * whole byte at a time. onInitialize must run before convertLine: it fills a 256-entry table
 * giving, for each possible source byte, a byte holding the mapped destination index for every
 * index packed in it. convertLine then rewrites each row by table lookup.
 */
package com.belvovio.parser.internal.c.a.s.internal.pixelconvert;

import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.streams2.CachingPixelSource;

/**
 * Uses source indexes to index into a destination palette.
 */
public final class PaletteLookup extends ColorConverter {
    // Non-static class field
    private byte[] lookupTable;

    @Override
    protected void onInitialize() {
        if (sourcePalette == null)
            throw new ArgumentNullException("SourcePalette");

        if (destPalette == null)
            throw new ArgumentNullException("DestinationColorPalette");

        lookupTable = new byte[256];

        byte[] temp;
        int i, j, shift;
        // Destination indices are packed at the source bit width, so maxIndex equals the mask;
        // with 4 bits per pixel that gives 16 colors, 2 indices per byte and mask 15.
        int sourceColors = ObjectCasts.toInt32(MathHelper.pow(2.0, sourceBitsPerPixel), 14);
        int pixelsPerByte = 8 / sourceBitsPerPixel;
        int mask = sourceColors - 1;
        int maxIndex = mask, currentIndex;
        byte packed;

        if (paletteOffset == 2) {
            temp = buildIndexMap(indexedConverter, sourceFormat, sourceFormat, sourceColors, sourceColors);
            for (i = 0; i < 256; i++) {
                // Indices are read from the most significant bits first: for byte 0xAB at 4 bits,
                // shift 4 yields index 10, then shift 0 yields 11, and each mapped index is
                // written back at the same shift.
                shift = 8 - sourceBitsPerPixel;
                packed = 0;
                for (j = 0; j < pixelsPerByte; j++) {
                    // Pack index
                    packed = (byte) (packed | (byte) (temp[i >> shift & mask] << shift) & 255);

                    // Adjust shift
                    shift -= sourceBitsPerPixel;
                }

                lookupTable[i] = packed;
            }
        } else {
            int[] sourceValues = padPalette(sourcePalette, sourceBitsPerPixel).getRawValues();

            // Color to destination index mapping.
            CachingPixelSource colors = new CachingPixelSource(destPalette);
            for (i = 0; i < 256; i++) {
                shift = 8 - sourceBitsPerPixel;
                packed = 0;

                for (j = 0; j < pixelsPerByte; j++) {
                    // Maps the source index's color to its index in the destination palette.
                    currentIndex = colors.getValue(sourceValues[i >> shift & mask]);

                    // If index is out of range use fallback index.
                    if (currentIndex > maxIndex)
                        currentIndex = fallbackIndex;

                    // Pack index.
                    packed = (byte) (packed | (byte) (currentIndex << shift) & 255);

                    // Adjust shift.
                    shift -= sourceBitsPerPixel;
                }

                lookupTable[i] = packed;
            }
        }
    }

    @Override
    protected void convertLine(byte[] src, int startIdx, int bitOffset,
                               int width, int height, byte[] dst,
                               int dstStartIdx, int dstStride) {
        // Counts the bytes the row's bits touch: with bitOffset 6, width 4 and 2 bits per pixel,
        // bits 6 through 13 span bytes 0 and 1, giving 2.
        int byteCount = ((bitOffset + width * sourceBitsPerPixel - 1) / 8) - (bitOffset / 8) + 1;
        int yoffset, xoffset;
        for (int j = 0; j < height; j++) {
            // Offset
            yoffset = startIdx + j * sourceLineSize;
            xoffset = j * dstStride + dstStartIdx;

            // Whole bytes are translated, so every index keeps its bit position and needs no
            // shifting.
            for (int i = 0; i < byteCount; i++)
                dst[xoffset + i] = lookupTable[src[yoffset + i] & 255];
        }
    }
}
