package com.belvovio.parser.internal.imaging;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.parser.internal.bundled.graphics.engine.internal.system.StringHelper;

/**
 * The ColorMatrix class contains the 5x5 matrix of values to perform the
 * linear transformation of colors.
 */
public final class ColorMatrix {

    /**
     * The row count of {@link ColorMatrix}.
     */
    public static final int ROWS = 5;
    /**
     * The column count of {@link ColorMatrix}.
     */
    public static final int COLUMNS = 5;
    /**
     * The number of elements of {@link ColorMatrix}.
     */
    public static final int ELEMENT_COUNT = ROWS * COLUMNS;

    // ---------------------------------------------------------------------------------
    // Elements of the color matrix
    // ---------------------------------------------------------------------------------

    private float m00;
    /**
     * Elements are stored row-major: the first digit is the zero-based row and the second the
     * zero-based column, so m04 is row 0, column 4.
     */
    private float m01;
    private float m02;
    private float m03;
    private float m04;

    private float m10;
    private float m11;
    private float m12;
    private float m13;
    private float m14;

    private float m20;
    private float m21;
    private float m22;
    private float m23;
    private float m24;

    private float m30;
    private float m31;
    private float m32;
    private float m33;
    private float m34;

    private float m40;
    private float m41;
    private float m42;
    private float m43;
    private float m44;

    /**
     * Initializes a new instance of the ColorMatrix class.
     */
    public ColorMatrix() {
        // Initialize a diagonal color matrix
        this.m00 = this.m11 = this.m22 = this.m33 = this.m44 = 1.0f;
    }

    /**
     * Initializes a new instance of the ColorMatrix class with the specified
     * elements.
     *
     * @param newColorMatrix An array of 5x5 dimension.
     */
    public ColorMatrix(float[][] newColorMatrix) {
        // A null argument is rejected before any element is read, so a partly loaded matrix is
        // never left behind.
        if (newColorMatrix == null) {
            throw new ArgumentNullException2("newColorMatrix");
        }
        // Only the row count is checked here; each row is checked separately below, because a Java
        // float[][] may be jagged.
        if (newColorMatrix.length != ColorMatrix.ROWS) {
            throw new ArgumentOutOfRangeException2("newColorMatrix", StringHelper.format("The number of dimensions should be equal to {0}.", new Object[]{ColorMatrix.ROWS}));
        }
        // Every row is validated before loadMatrix runs, so a bad row leaves the current elements
        // unchanged rather than half overwritten.
        for (int index = 0; index < ColorMatrix.ROWS; index++) {
            if (newColorMatrix[index] == null) {
                throw new ArgumentNullException2("newColorMatrix", "The elements of each dimension cannot be null.");
            }
            if (newColorMatrix[index].length != ColorMatrix.COLUMNS) {
                throw new ArgumentOutOfRangeException2("newColorMatrix", StringHelper.format("The number of elements in each dimension should be equal to {0}.", new Object[]{ColorMatrix.COLUMNS}));
            }
        }

        // Values are copied into fields, so later changes to the caller's array do not affect this
        // matrix.
        this.loadMatrix(newColorMatrix);
    }

    // ---------------------------------------------------------------------------------
    // Color matrix elements
    // ---------------------------------------------------------------------------------

    /**
     * Gets or sets the value in row 1, column 1 of this ColorMatrix.
     */
    public final float getM00() {
        // Row 0, column 0; the no-argument constructor sets it to 1.
        return this.m00;
    }

    public final void setM00(float value) {
        this.m00 = value;
    }

    /**
     * Gets or sets the value in row 1, column 2 of this ColorMatrix.
     */
    public final float getM01() {
        return this.m01;
    }

    public final void setM01(float value) {
        this.m01 = value;
    }

    /**
     * Gets or sets the value in row 1, column 3 of this ColorMatrix.
     */
    public final float getM02() {
        return this.m02;
    }

    public final void setM02(float value) {
        this.m02 = value;
    }

    /**
     * Gets or sets the value in row 1, column 4 of this ColorMatrix.
     */
    public final float getM03() {
        return this.m03;
    }

    public final void setM03(float value) {
        this.m03 = value;
    }

    /**
     * Gets or sets the value in row 1, column 5 of this ColorMatrix.
     */
    public final float getM04() {
        return this.m04;
    }

    public final void setM04(float value) {
        this.m04 = value;
    }

    /**
     * Gets or sets the value in row 2, column 1 of this ColorMatrix.
     */
    public final float getM10() {
        return this.m10;
    }

    public final void setM10(float value) {
        this.m10 = value;
    }

    /**
     * Gets or sets the value in row 2, column 2 of this ColorMatrix.
     */
    public final float getM11() {
        return this.m11;
    }

    public final void setM11(float value) {
        this.m11 = value;
    }

    /**
     * Gets or sets the value in row 2, column 3 of this ColorMatrix.
     */
    public final float getM12() {
        return this.m12;
    }

    public final void setM12(float value) {
        this.m12 = value;
    }

    /**
     * Gets or sets the value in row 2, column 4 of this ColorMatrix.
     */
    public final float getM13() {
        return this.m13;
    }

    public final void setM13(float value) {
        this.m13 = value;
    }

    /**
     * Gets or sets the value in row 2, column 5 of this ColorMatrix.
     */
    public final float getM14() {
        return this.m14;
    }

    public final void setM14(float value) {
        this.m14 = value;
    }

    /**
     * Gets or sets the value in row 3, column 1 of this ColorMatrix.
     */
    public final float getM20() {
        return this.m20;
    }

    public final void setM20(float value) {
        this.m20 = value;
    }

    /**
     * Gets or sets the value in row 3, column 2 of this ColorMatrix.
     */
    public final float getM21() {
        return this.m21;
    }

    public final void setM21(float value) {
        this.m21 = value;
    }

    /**
     * Gets or sets the value in row 3, column 3 of this ColorMatrix.
     */
    public final float getM22() {
        return this.m22;
    }

    public final void setM22(float value) {
        this.m22 = value;
    }

    /**
     * Gets or sets the value in row 3, column 4 of this ColorMatrix.
     */
    public final float getM23() {
        return this.m23;
    }

    public final void setM23(float value) {
        this.m23 = value;
    }

    /**
     * Gets or sets the value in row 3, column 5 of this ColorMatrix.
     */
    public final float getM24() {
        return this.m24;
    }

    public final void setM24(float value) {
        this.m24 = value;
    }

    /**
     * Gets or sets the value in row 4, column 1 of this ColorMatrix.
     */
    public final float getM30() {
        return this.m30;
    }

    public final void setM30(float value) {
        this.m30 = value;
    }

    /**
     * Gets or sets the value in row 4, column 2 of this ColorMatrix.
     */
    public final float getM31() {
        return this.m31;
    }

    public final void setM31(float value) {
        this.m31 = value;
    }

    /**
     * Gets or sets the value in row 4, column 3 of this ColorMatrix.
     */
    public final float getM32() {
        return this.m32;
    }

    public final void setM32(float value) {
        this.m32 = value;
    }

    /**
     * Gets or sets the value in row 4, column 4 of this ColorMatrix.
     */
    public final float getM33() {
        return this.m33;
    }

    public final void setM33(float value) {
        this.m33 = value;
    }

    /**
     * Gets or sets the value in row 4, column 5 of this ColorMatrix.
     */
    public final float getM34() {
        return this.m34;
    }

    public final void setM34(float value) {
        this.m34 = value;
    }

    /**
     * Gets or sets the value in row 5, column 1 of this ColorMatrix.
     */
    public final float getM40() {
        return this.m40;
    }

    public final void setM40(float value) {
        this.m40 = value;
    }

    /**
     * Gets or sets the value in row 5, column 2 of this ColorMatrix.
     */
    public final float getM41() {
        return this.m41;
    }

    public final void setM41(float value) {
        this.m41 = value;
    }

    /**
     * Gets or sets the value in row 5, column 3 of this ColorMatrix.
     */
    public final float getM42() {
        return this.m42;
    }

    public final void setM42(float value) {
        this.m42 = value;
    }

    /**
     * Gets or sets the value in row 5, column 4 of this ColorMatrix.
     */
    public final float getM43() {
        return this.m43;
    }

    public final void setM43(float value) {
        this.m43 = value;
    }

    /**
     * Gets or sets the value in row 5, column 5 of this ColorMatrix.
     */
    public final float getM44() {
        return this.m44;
    }

    public final void setM44(float value) {
        this.m44 = value;
    }

    /**
     * Gets a value from a matrix cell using zero-based indices.
     *
     * @param row    The row of the item to get.
     * @param column The column of the item to get.
     * @return The value.
     */
    public final float getElement(int row, int column) {
        // Indices are zero-based, 0 to 4 for both row and column; out-of-range values throw
        // ArgumentOutOfRangeException2 rather than an array index error.
        checkIndices(row, column);
        // Builds a full 5x5 copy to read one value; getM00 to getM44 read the fields directly.
        return this.toArray()[row][column];
    }

    /**
     * Sets a value in a matrix cell using zero-based indices.
     *
     * @param row    The row of the item to set.
     * @param column The column of the item to set.
     * @param value  The value.
     */
    public final void setElement(int row, int column, float value) {
        // Indices are checked first so an invalid call changes nothing.
        checkIndices(row, column);
        // The write goes through a fresh copy and a full reload; the result matches calling the
        // single setter, for example setElement(2, 3, v) sets m23.
        float[][] elements = this.toArray();
        elements[row][column] = value;
        this.loadMatrix(elements);
    }

    /**
     * Converts the values of this  ColorMatrix to a 5x5 array of value
     * @return The result value.
     */
    public final float[][] toArray() {
        // Create an array:
        float[][] result = new float[ColorMatrix.ROWS][];
        // Each call returns new arrays, so callers may change the result without changing this
        // matrix.
        for (int index = 0; index < ColorMatrix.ROWS; index++) {
            result[index] = new float[ColorMatrix.COLUMNS];
        }

        // Copy the values to the source array:
        result[0][0] = this.m00;
        result[0][1] = this.m01;
        result[0][2] = this.m02;
        result[0][3] = this.m03;
        result[0][4] = this.m04;

        result[1][0] = this.m10;
        result[1][1] = this.m11;
        result[1][2] = this.m12;
        result[1][3] = this.m13;
        result[1][4] = this.m14;

        result[2][0] = this.m20;
        result[2][1] = this.m21;
        result[2][2] = this.m22;
        result[2][3] = this.m23;
        result[2][4] = this.m24;

        result[3][0] = this.m30;
        result[3][1] = this.m31;
        result[3][2] = this.m32;
        result[3][3] = this.m33;
        result[3][4] = this.m34;

        result[4][0] = this.m40;
        result[4][1] = this.m41;
        result[4][2] = this.m42;
        result[4][3] = this.m43;
        result[4][4] = this.m44;

        return result;
    }

    //region Auxiliary methods

    private static void checkIndices(int row, int column) {
        // Valid rows are 0 to ROWS - 1, i.e. 0 to 4.
        if (row < 0 || row >= ColorMatrix.ROWS) {
            throw new ArgumentOutOfRangeException2("row", StringHelper.format("The row number should be positive and less than {0}.", new Object[]{ColorMatrix.ROWS}));
        }
        // Valid columns are 0 to COLUMNS - 1, i.e. 0 to 4.
        if (column < 0 || column >= ColorMatrix.COLUMNS) {
            throw new ArgumentOutOfRangeException2("column", StringHelper.format("The column number should be positive and less than {0}.", new Object[]{ColorMatrix.COLUMNS}));
        }
    }

    /**
     * Expects at least 5 rows of at least 5 values; the public constructor checks for exactly 5x5,
     * and setElement passes the result of toArray.
     */
    private void loadMatrix(float[][] newColorMatrix) {
        this.m00 = newColorMatrix[0][0];
        this.m01 = newColorMatrix[0][1];
        this.m02 = newColorMatrix[0][2];
        this.m03 = newColorMatrix[0][3];
        this.m04 = newColorMatrix[0][4];

        this.m10 = newColorMatrix[1][0];
        this.m11 = newColorMatrix[1][1];
        this.m12 = newColorMatrix[1][2];
        this.m13 = newColorMatrix[1][3];
        this.m14 = newColorMatrix[1][4];

        this.m20 = newColorMatrix[2][0];
        this.m21 = newColorMatrix[2][1];
        this.m22 = newColorMatrix[2][2];
        this.m23 = newColorMatrix[2][3];
        this.m24 = newColorMatrix[2][4];

        this.m30 = newColorMatrix[3][0];
        this.m31 = newColorMatrix[3][1];
        this.m32 = newColorMatrix[3][2];
        this.m33 = newColorMatrix[3][3];
        this.m34 = newColorMatrix[3][4];

        this.m40 = newColorMatrix[4][0];
        this.m41 = newColorMatrix[4][1];
        this.m42 = newColorMatrix[4][2];
        this.m43 = newColorMatrix[4][3];
        this.m44 = newColorMatrix[4][4];
    }

    //endregion
}
