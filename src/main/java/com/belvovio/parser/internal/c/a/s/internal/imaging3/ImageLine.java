/*
 * Holds a block of pixel rows for one image, stored as int or byte arrays. The rows cover image
 * rows that start at rowOffset and are spaced rowStep apart. toLineIndex maps an image row number
 * back to the slot that stores it.
 */
package com.belvovio.parser.internal.c.a.s.internal.imaging3;

class ImageLine {

    public final int width;

    public final int height;

    public final ScanLine.DataType dataType;

    public final boolean hasPadding;

    public final int linePixels;

    public final int rowOffset;

    public final int rowCount;

    public final int rowStep;

    public final int[][] intRows;

    public final byte[][] byteRows;

    public final ImageHeader header;

    public ImageLine(ImageHeader header, ScanLine.DataType dataType, boolean forceAlignment, int offset, int count, int step) {
        this.header = header;
        this.width = header.width;
        this.height = header.height;

        this.dataType = dataType;
        // Rows count as padded when alignment is forced or the header is not packed. Row length
        // comes from unpackedLength when alignment is forced, otherwise from packedLength.
        this.hasPadding = forceAlignment || !header.packed;
        this.linePixels = forceAlignment ? header.unpackedLength : header.packedLength;

        this.rowOffset = offset;
        this.rowCount = count;
        this.rowStep = step;

        // Only one of intRows and byteRows is allocated and the other stays null, so callers must
        // check dataType before reading rows.
        if (dataType == ScanLine.DataType.INT) {
            intRows = new int[count][];
            for (int i = 0; i < count; ++i) {
                intRows[i] = new int[linePixels];
            }
            byteRows = null;
        } else if (dataType == ScanLine.DataType.BYTE) {
            byteRows = new byte[count][];
            for (int i = 0; i < count; ++i) {
                byteRows[i] = new byte[linePixels];
            }
            intRows = null;
        } else {
            throw new ValueBuffer("bad ImageLine initialization");
        }
    }

    /**
     * Returns -1 for a row before rowOffset, a row off the step grid, or a row past the last
     * stored slot.
     */
    public int toLineIndex(int y) {
        y -= rowOffset;
        int index = -1;
        if (y < 0) {
            return index;
        }
        // With rowOffset 2, rowStep 3 and rowCount 4: y 8 gives 6 and index 2; y 7 gives 5, which
        // is off the grid, so -1; y 14 gives index 4, which is not below rowCount, so -1.
        if (y % rowStep == 0) {
            index = y / rowStep;
        } else {
            return index;
        }
        if (index >= rowCount) {
            index = -1;
        }
        return index;
    }
}
