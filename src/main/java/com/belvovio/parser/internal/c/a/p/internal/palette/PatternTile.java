/*
 * Stores a tile's column, row and byte data, with clone, equals and hashCode all based on those
 * three values. clone copies the data array, so a cloned tile shares no bytes with its source;
 * ColorSettings.clone calls it for each tile. equals and hashCode work on the array contents
 * through Arrays, so two tiles with equal bytes, row and column are equal even when their arrays
 * are different objects.
 */
package com.belvovio.parser.internal.c.a.p.internal.palette;

import java.util.Arrays;

/**
 * The pattern tile.
 *
 */
public class PatternTile {
    private int column;
    private int row;
    private byte[] data;

    public PatternTile() {
    }

    public PatternTile(int column, int row) {
        this.column = column;
        this.row = row;
    }

    public PatternTile(int column, int row, byte[] data) {
        this.column = column;
        this.row = row;
        // The array is kept as passed, so the caller and the tile share it until clone makes a
        // copy.
        this.data = data;
    }

    public int getColumn() {
        return column;
    }

    public void setColumn(int column) {
        this.column = column;
    }

    public int getRow() {
        return row;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    @Override
    public Object clone() {
        PatternTile cloned = new PatternTile();
        cloned.column = column;
        cloned.row = row;
        if (data != null) {
            cloned.data = Arrays.copyOf(data, data.length);
        }
        return cloned;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + Arrays.hashCode(data);
        result = prime * result + row;
        result = prime * result + column;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        PatternTile other = (PatternTile) obj;
        // A null data array equals only another null array, and arrays of equal length and bytes
        // match.
        if (!Arrays.equals(data, other.data))
            return false;
        if ((row != other.row) || (column != other.column))
            return false;
        return true;
    }
}
