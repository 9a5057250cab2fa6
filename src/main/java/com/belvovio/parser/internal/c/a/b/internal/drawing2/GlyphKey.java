/*
 * Immutable-by-convention key that identifies a glyph by row index, column index and format, with
 * value-based equality and hashing so it can serve as a map or set key.
 */
package com.belvovio.parser.internal.c.a.b.internal.drawing2;

public final class GlyphKey {
    short rowIndex;
    short columnIndex;
    BmpImage2 format;

    public GlyphKey(short rowIndex, short columnIndex, BmpImage2 format) {
        this.rowIndex = rowIndex;
        this.columnIndex = columnIndex;
        this.format = format;
    }

    /**
     * Compares row, then column, then format; formats that are the same reference, including both
     * null, match without calling equals.
     */
    @Override
    public boolean equals(Object other) {
        if (other == null || !(other instanceof GlyphKey))
            return false;

        GlyphKey key = (GlyphKey) other;

        if (rowIndex != key.rowIndex)
            return false;
        if (columnIndex != key.columnIndex)
            return false;
        if (format != key.format) {
            if (format == null || key.format == null)
                return false;
            if (!format.equals(key.format))
                return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Mixes the two indices with different multipliers, so row 2, column 1 gives 26 + 1023
        // plus the format's hash.
        return rowIndex * 13 + columnIndex * 1023 + format.hashCode();
    }

    public short getRowIndex() {
        return rowIndex;
    }

    public short getColumnIndex() {
        return columnIndex;
    }

    public BmpImage2 getFormat() {
        return format;
    }
}
