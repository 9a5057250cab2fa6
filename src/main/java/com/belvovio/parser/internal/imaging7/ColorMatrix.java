package com.belvovio.parser.internal.imaging7;

/**
 * Defines a 5x5 matrix.
 */
public final class ColorMatrix {
    private float m00, m01, m02, m03, m04;
    private float m10, m11, m12, m13, m14;
    private float m20, m21, m22, m23, m24;
    private float m30, m31, m32, m33, m34;
    private float m40, m41, m42, m43, m44;

    /**
     * Initializes a new instance of the {@code ColorMatrix} class with the elements of the identity matrix.
     */
    public ColorMatrix() {
        // All off-diagonal elements are set to zero and the diagonal to one, which gives the
        // identity matrix.
        m04 = m03 = m02 = m01 = m14 = m13 = m12 = m10 = m24 = m23 = m21 = m20 = m34 = m32 = m31 = m30 =
                        m43 = m42 = m41 = m40 = 0;

        m44 = m33 = m22 = m11 = m00 = 1f;
    }

    /**
     * Initializes a new instance of the {@code ColorMatrix} class with the specified elements.
     *
     * @param elements Two-dimensional array of float values that represents the elements of this 5x5 matrix.
     */
    public ColorMatrix(float[][] elements) {
        // The array must be at least 5 by 5; a smaller one throws ArrayIndexOutOfBoundsException,
        // and extra elements are ignored.
        m00 = elements[0][0];
        m01 = elements[0][1];
        m02 = elements[0][2];
        m03 = elements[0][3];
        m04 = elements[0][4];
        m10 = elements[1][0];
        m11 = elements[1][1];
        m12 = elements[1][2];
        m13 = elements[1][3];
        m14 = elements[1][4];
        m20 = elements[2][0];
        m21 = elements[2][1];
        m22 = elements[2][2];
        m23 = elements[2][3];
        m24 = elements[2][4];
        m30 = elements[3][0];
        m31 = elements[3][1];
        m32 = elements[3][2];
        m33 = elements[3][3];
        m34 = elements[3][4];
        m40 = elements[4][0];
        m41 = elements[4][1];
        m42 = elements[4][2];
        m43 = elements[4][3];
        m44 = elements[4][4];
    }

    /**
     * Rows and columns run from 0 to 4; any other index drops through to the exception at the end.
     */
    public void set(int i, int j, float value) {
        switch (i) {
            case 0:
                switch (j) {
                    case 0:
                        m00 = value;
                        return;
                    case 1:
                        m01 = value;
                        return;
                    case 2:
                        m02 = value;
                        return;
                    case 3:
                        m03 = value;
                        return;
                    case 4:
                        m04 = value;
                        return;
                }
                break;
            case 1:
                switch (j) {
                    case 0:
                        m10 = value;
                        return;
                    case 1:
                        m11 = value;
                        return;
                    case 2:
                        m12 = value;
                        return;
                    case 3:
                        m13 = value;
                        return;
                    case 4:
                        m14 = value;
                        return;
                }
                break;
            case 2:
                switch (j) {
                    case 0:
                        m20 = value;
                        return;
                    case 1:
                        m21 = value;
                        return;
                    case 2:
                        m22 = value;
                        return;
                    case 3:
                        m23 = value;
                        return;
                    case 4:
                        m24 = value;
                        return;
                }
                break;
            case 3:
                switch (j) {
                    case 0:
                        m30 = value;
                        return;
                    case 1:
                        m31 = value;
                        return;
                    case 2:
                        m32 = value;
                        return;
                    case 3:
                        m33 = value;
                        return;
                    case 4:
                        m34 = value;
                        return;
                }
                break;
            case 4:
                switch (j) {
                    case 0:
                        m40 = value;
                        return;
                    case 1:
                        m41 = value;
                        return;
                    case 2:
                        m42 = value;
                        return;
                    case 3:
                        m43 = value;
                        return;
                    case 4:
                        m44 = value;
                        return;
                }
                break;
        }
        throw new IndexOutOfBoundsException("Index was outside the bounds of the array");
    }

    /**
     * Gets the value of the zeroth row and zero column of this matrix.
     */
    public float getM00() {
        // Getters exist only for rows and columns 0 to 3; the fifth row and column can be set but
        // not read back.
        return m00;
    }

    /**
     * Gets the value of the zeroth row and first column of this matrix.
     */
    public float getM01() {
        return m01;
    }

    /**
     * Gets the value of the zeroth row and second column of this matrix.
     */
    public float getM02() {
        return m02;
    }

    /**
     * Gets the value of the zeroth row and third column of this matrix.
     */
    public float getM03() {
        return m03;
    }

    /**
     * Gets the value of the first row and zero column of this matrix.
     */
    public float getM10() {
        return m10;
    }

    /**
     * Gets the value of the first row and first column of this matrix.
     */
    public float getM11() {
        return m11;
    }

    /**
     * Gets the value of the first row and second column of this matrix.
     */
    public float getM12() {
        return m12;
    }

    /**
     * Gets the value of the first row and third column of this matrix.
     */
    public float getM13() {
        return m13;
    }

    /**
     * Gets the value of the second row and zero column of this matrix.
     */
    public float getM20() {
        return m20;
    }

    /**
     * Gets the value of the second row and first column of this matrix.
     */
    public float getM21() {
        return m21;
    }

    /**
     * Gets the value of the second row and second column of this matrix.
     */
    public float getM22() {
        return m22;
    }

    /**
     * Gets the value of the second row and third column of this matrix.
     */
    public float getM23() {
        return m23;
    }

    /**
     * Gets the value of the third row and zero column of this matrix.
     */
    public float getM30() {
        return m30;
    }

    /**
     * Gets the value of the third row and first column of this matrix.
     */
    public float getM31() {
        return m31;
    }

    /**
     * Gets the value of the third row and second column of this matrix.
     */
    public float getM32() {
        return m32;
    }

    /**
     * Gets the value of the third row and third column of this matrix.
     */
    public float getM33() {
        return m33;
    }

    /**
     * Gets the value of the fourth row and zero column of this matrix.
     */
    public float getM40() {
        return m40;
    }

    /**
     * Gets the value of the fourth row and first column of this matrix.
     */
    public float getM41() {
        return m41;
    }

    /**
     * Gets the value of the fourth row and second column of this matrix.
     */
    public float getM42() {
        return m42;
    }

    /**
     * Gets the value of the fourth row and third column of this matrix.
     */
    public float getM43() {
        return m43;
    }
}
