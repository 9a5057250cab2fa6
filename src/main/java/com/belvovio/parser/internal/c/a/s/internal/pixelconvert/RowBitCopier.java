/*
 * Copies pixel rows as raw bytes without changing them, either as one block or one row at a time.
 */
package com.belvovio.parser.internal.c.a.s.internal.pixelconvert;

import com.belvovio.parser.internal.c.a.s.ms.System.BlockCopy;

public final class RowBitCopier extends ColorConverter {
    /**
     * This flag is set once in onInitialize, so both line sizes have to be known before
     * initialization.
     */
    private boolean useDirectCopy;

    @Override
    protected void onInitialize() {
        useDirectCopy = (destLineSize == sourceLineSize);
    }

    @Override
    protected void convertLine(byte[] source, int sourceOffset, int sourceX, int sourceWidth, int sourceHeight,
            byte[] destination, int destinationOffset, int destinationLineSize) {
        // sourceX is treated as a bit position. With sourceX 0, a width of 10 and 1 bit per pixel,
        // lastByte is 9 / 8 = 1 and firstByte is 0, so two bytes are copied per row.
        int lastByte = (sourceX + sourceWidth * sourceBitsPerPixel - 1) / 8;
        int firstByte = sourceX / 8;
        // A single copy is used only when there are several rows, the line sizes are equal, and
        // the copied span starts at byte 0 and ends at maxSourceByte.
        boolean useBlockCopy = (useDirectCopy && sourceHeight > 1 && firstByte == 0 && lastByte == maxSourceByte);
        if (useBlockCopy) {
            BlockCopy.blockCopy(source, sourceOffset, destination, destinationOffset, destinationLineSize
                    * sourceHeight);
        } else {
            int bytesPerLine = lastByte - firstByte + 1;
            // Each row copy starts at that row's position measured from sourceOffset and moves
            // bytesPerLine bytes.
            int byteOffset = sourceOffset;
            for (int y = 0; y < sourceHeight; y++) {
                BlockCopy.blockCopy(source, byteOffset, destination,
                        y * destinationLineSize + destinationOffset, bytesPerLine);
                byteOffset += sourceLineSize;
            }
        }
    }
}
