package com.belvovio.parser.internal.barcode.decoding;

import com.belvovio.parser.internal.barcode.collections.IntList;
import com.belvovio.parser.internal.c.a.b.internal.logging.Debug;

/**
 * Represents a 2D matrix of bits, stored as one bit array per row.
 */
public class BitMatrix {

    private final int width;
    private final int height;
    private final BitArray2[] rows;

    /**
     * Creates an empty square matrix of bits.
     *
     * @param dimension height and width
     */
    public BitMatrix(int dimension) {
        Debug.assertTrue(dimension >= 1);
        this.width = dimension;
        this.height = dimension;

        this.rows = new BitArray2[dimension];
        for (int i = 0; i < dimension; i++) {
            this.rows[i] = new BitArray2(dimension);
        }
    }

    /**
     * Creates an empty matrix of bits.
     * (Width is length of row)
     * (Height is count of rows)
     *
     * @param width  width of matrix
     * @param height height of matrix
     */
    public BitMatrix(int width, int height) {
        Debug.assertTrue(height >= 1 && width >= 1);
        this.width = width;
        this.height = height;

        this.rows = new BitArray2[height];
        for (int i = 0; i < height; i++) {
            this.rows[i] = new BitArray2(width);
        }
    }


    /**
     * Returns one run-length list per row, in row order.
     */
    public IntList[] getRowBits() {
        IntList[] bits = new IntList[this.height];
        for (int i = 0; i < this.height; i++) {
            bits[i] = this.rows[i].toRunLengths();
        }

        return bits;
    }

    /**
     * The result is indexed [row][column], with one byte per bit: 1 when set, 0 otherwise.
     */
    public byte[][] toByteArrays() {
        byte[][] u = new byte[this.height][];
        for (int j = 0; j < this.height; ++j)
            u[j] = new byte[this.width];

        for (int left = 0; left < this.height; ++left) {
            for (int top = 0; top < this.width; ++top) {
                u[left][top] = (byte) (this.rows[left].getBit(top) ? 1 : 0);
            }
        }

        return u;
    }

    /**
     * x selects the row (0 to height - 1) and y the bit within it (0 to width - 1). Unlike getBit,
     * no bounds check is made here.
     */
    public void setBit(int x, int y) {
        this.rows[x].setBitValue(y, true);
    }

    public void clearBit(int x, int y) {
        this.rows[x].setBitValue(y, false);
    }

    public void toggleBit(int x, int y) {
        this.rows[x].setBitValue(y, !this.rows[x].isSet(y));
    }

    /**
     * Height of the matrix
     *
     * @return number of rows of bits in the matrix
     */
    public int getHeight() {
        return this.height;
    }

    /**
     * Width of the matrix
     *
     * @return number of columns of bits in the matrix
     */
    public int getWidth() {
        return this.width;
    }

    /**
     * Coordinates outside the matrix read as unset instead of throwing, so neighbour probes at the
     * border are allowed.
     */
    public boolean getBit(int x, int y) {
        if (x < 0 || x >= this.rows.length
                || y < 0 || y >= this.rows[x].getSize())
            return false;
        else
            return this.rows[x].isSet(y);
    }

    public void setBitValue(int x, int y, boolean value) {
        this.rows[x].setBitValue(y, value);
    }

    /**
     * True only when all four neighbours exist, so a matrix with a dimension below 3 has no
     * interior cells.
     */
    public boolean isInterior(int x, int y) {
        return x > 0
                && x + 1 < getHeight()
                && y > 0
                && y + 1 < getWidth();
    }
}
