/*
 * Converts Y, Cb, Cr pixels to 3-byte blue, green, red pixels. It indexes the inherited workBuffer
 * with the luma value plus offsets from the crToRed, cbToGreen, crToGreen and cbToBlue tables.
 * convertLine handles interleaved input, and convertPlanarRows handles three separate planes over
 * a rectangle.
 */
package com.belvovio.parser.internal.c.a.s.internal.pixelconvert;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;

public class YuvLookupConverter extends YCbCrConverter {
    @Override
    protected void convertLine(byte[] source, int sourceOffset, int stride, int width, int height, byte[] destination, int destinationOffset, int destinationStride) {
        int destinationIndex = 0;
        int bufferOffset = workBuffer.getOffset();
        byte[] buffer = workBuffer.getBuffer();
        int[] redTable = crToRed;
        int[] cbGreenTable = cbToGreen;
        int[] crGreenTable = crToGreen;
        int[] blueTable = cbToBlue;

        // The loop covers the whole source array from index 0 in 3-byte steps and writes from
        // destination index 0. The offset, stride, width and height arguments play no part, and
        // destination needs as many bytes as source.
        for (int sourceIndex = 0; sourceIndex < source.length; sourceIndex += 3) {
            byte luma = source[sourceIndex];
            byte cb = source[sourceIndex + 1];
            byte cr = source[sourceIndex + 2];
            int lumaOffset = bufferOffset + (luma & 255);
            // The red and blue table entries are added to the luma offset as they are. The two
            // green entries are first summed and shifted right by 16.
            byte red = buffer[lumaOffset + redTable[cr & 255]];
            byte green = buffer[lumaOffset + (cbGreenTable[cb & 255] + crGreenTable[cr & 255] >> 16)];
            byte blue = buffer[lumaOffset + blueTable[cb & 255]];
            destination[destinationIndex++] = blue;
            destination[destinationIndex++] = green;
            destination[destinationIndex++] = red;
        }

    }

    @Override
    protected void convertPlanarRows(Rectangle2 rect, byte[][] source, int sourceOffset, int sourceStride, int sourceLineSize, int sourcePixelSize, byte[] bits, int bitsOffset, int bufferStride, int rectWidth) {
        // Output is packed from index 0 at three bytes per pixel, with no gap between rows.
        int destinationIndex = 0;
        // rowPadding is the source row length, rectWidth, minus the rectangle's width. Source
        // indices start at the rectangle's left edge.
        int rowPadding = rectWidth - rect.getWidth();
        int sourceIndex = sourceOffset + rect.getLeft();
        int bufferOffset = workBuffer.getOffset();
        byte[] buffer = workBuffer.getBuffer();
        byte[] lumaPlane = source[0];
        byte[] cbPlane = source[1];
        byte[] crPlane = source[2];
        int[] redTable = crToRed;
        int[] cbGreenTable = cbToGreen;
        int[] crGreenTable = crToGreen;
        int[] blueTable = cbToBlue;

        // sourcePixelSize serves as the row count.
        for (int y = 0; y < sourcePixelSize; ++y) {
            for (int x = rect.getLeft(); x < rect.getRight(); ++x) {
                byte luma = lumaPlane[sourceIndex];
                byte cb = cbPlane[sourceIndex];
                byte cr = crPlane[sourceIndex];
                int lumaOffset = bufferOffset + (luma & 255);
                byte red = buffer[lumaOffset + redTable[cr & 255]];
                byte green = buffer[lumaOffset + (cbGreenTable[cb & 255] + crGreenTable[cr & 255] >> 16)];
                byte blue = buffer[lumaOffset + blueTable[cb & 255]];
                bits[destinationIndex++] = blue;
                bits[destinationIndex++] = green;
                bits[destinationIndex++] = red;
                ++sourceIndex;
            }

            // Moves from just past the rectangle's right edge to its left edge in the next source
            // row.
            sourceIndex += rowPadding;
        }

    }
}
