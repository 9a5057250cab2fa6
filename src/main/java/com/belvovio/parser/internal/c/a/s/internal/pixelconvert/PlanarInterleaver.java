/*
 * Interleaves separate channel planes into one buffer for the pixels inside the given area,
 * placing all channels of a pixel side by side.
 */
package com.belvovio.parser.internal.c.a.s.internal.pixelconvert;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;

public class PlanarInterleaver extends ColorConverter {
    /**
     * This method writes nothing; for this class, all output comes from convertPlanarRows.
     */
    @Override
    protected void convertLine(byte[] source, int sourceOffset, int sourceX, int sourceWidth, int sourceHeight,
            byte[] destination, int destinationOffset, int destinationLineSize) {
    }

    @Override
    protected void convertPlanarRows(Rectangle2 area, byte[][] sourceData, int sourceOffset, int sourceOffsetX,
            int sourceLineSize, int sourceHeight, byte[] destination, int destinationOffset,
            int destinationPixelsX, int destinationLineSize) {
        // One plane is read for each channel that sourceFormat reports, so sourceData must hold at
        // least that many arrays.
        int planeCount = sourceFormat.getChannelCount();
        for (int row = area.getTop(); row < area.getBottom(); row++) {
            // Every plane is indexed at row * destinationLineSize + col, using the area's absolute
            // row and column.
            int rowIndex = row * destinationLineSize;
            // Each output row starts at destinationOffset plus its row times the output row size.
            int destIndex = destinationOffset + (row - area.getTop()) * destinationPixelsX;
            for (int col = area.getLeft(); col < area.getRight(); col++) {
                // For example, with 3 planes and columns 0 and 1, a row becomes plane0[c0],
                // plane1[c0], plane2[c0], plane0[c1], plane1[c1], plane2[c1].
                for (int plane = 0; plane < planeCount; plane++) {
                    // Output is written channelCount bytes per pixel within each row.
                    destination[destIndex++] = sourceData[plane][rowIndex + col];
                }
            }
        }
    }
}
