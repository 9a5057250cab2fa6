/*
 * A 5x5 float matrix stored as 25 separate fields, where field mRC holds row R, column C. The
 * default constructor yields the identity, and the array constructor copies a caller's values. get
 * and set map a row and column index onto the matching field through nested switches, throwing for
 * any index outside 0 to 4. The named getters and setters reach the same fields directly, so
 * getM23() and get(2, 3) read the same value.
 */
package com.belvovio.parser.internal.c.a.b.internal.imaging;

public final class SegmentType
{
    /**
     * Row 0; the second digit of each name is the column, as the switches in get and set confirm.
     */
    private float m00;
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
    /**
     * Row 4, the last row; together with column 4 these are the highest indexes get and set
     * accept.
     */
    private float m40;
    private float m41;
    private float m42;
    private float m43;
    private float m44;
    
    /**
     * Starts as the identity matrix, with ones on the diagonal m00 to m44 and zeros elsewhere, so
     * multiplying by it leaves a vector unchanged.
     */
    public SegmentType()
    {
        // Each assignment is written out, even the zeros that Java would supply for fields anyway;
        // only the diagonal entries are set to 1.
        this.m00 = 1.0F;
        this.m01 = 0.0F;
        this.m02 = 0.0F;
        this.m03 = 0.0F;
        this.m04 = 0.0F;
        this.m10 = 0.0F;
        this.m11 = 1.0F;
        this.m12 = 0.0F;
        this.m13 = 0.0F;
        this.m14 = 0.0F;
        this.m20 = 0.0F;
        this.m21 = 0.0F;
        // m22 is the middle diagonal entry; m00, m11, m22, m33 and m44 are the five ones.
        this.m22 = 1.0F;
        this.m23 = 0.0F;
        this.m24 = 0.0F;
        this.m30 = 0.0F;
        this.m31 = 0.0F;
        this.m32 = 0.0F;
        this.m33 = 1.0F;
        this.m34 = 0.0F;
        this.m40 = 0.0F;
        this.m41 = 0.0F;
        this.m42 = 0.0F;
        this.m43 = 0.0F;
        // This completes the diagonal, so for a new SegmentType() get(i, i) returns 1 and get(i,
        // j) returns 0 when i differs from j, for i and j in 0 to 4.
        this.m44 = 1.0F;
    }

    /**
     * Copies 25 values out of m, so later changes to the array do not reach this object. m must
     * have at least five rows with at least five entries each. Extra rows or columns are ignored,
     * a shorter row throws ArrayIndexOutOfBoundsException, and a null m or null row throws
     * NullPointerException.
     */
    public SegmentType(float[][] m)
    {
        // Row index first, then column: m[0][4] goes to m04, not m40.
        this.m00 = m[0][0];
        this.m01 = m[0][1];
        this.m02 = m[0][2];
        this.m03 = m[0][3];
        this.m04 = m[0][4];
        this.m10 = m[1][0];
        this.m11 = m[1][1];
        this.m12 = m[1][2];
        this.m13 = m[1][3];
        this.m14 = m[1][4];
        this.m20 = m[2][0];
        this.m21 = m[2][1];
        this.m22 = m[2][2];
        this.m23 = m[2][3];
        this.m24 = m[2][4];
        this.m30 = m[3][0];
        this.m31 = m[3][1];
        this.m32 = m[3][2];
        this.m33 = m[3][3];
        this.m34 = m[3][4];
        // The last row is read last, so a short fifth row fails only after the first four rows are
        // copied, and the constructor then throws without returning an object.
        this.m40 = m[4][0];
        this.m41 = m[4][1];
        this.m42 = m[4][2];
        this.m43 = m[4][3];
        this.m44 = m[4][4];
    }

    /**
     * Reads one entry by zero-based row and column. The outer switch picks the row and the inner
     * switch picks the column. A valid row with a bad column breaks out of the inner switch and
     * falls through to the throw, as does any bad row.
     */
    public float get(int row, int column)
    {
        switch (row)
        {
            // Row 0; column 0 returns m00 and column 4 returns m04.
            case 0:
                {
                    switch (column)
                    {
                        case 0:
                            {
                                return this.m00;
                            }
                        case 1:
                            {
                                return this.m01;
                            }
                        case 2:
                            {
                                return this.m02;
                            }
                        case 3:
                            {
                                return this.m03;
                            }
                        case 4:
                            {
                                return this.m04;
                            }
                    }

                    // Reached only when column is outside 0 to 4, for example get(0, 5). The break
                    // leaves the outer switch, so the exception below is thrown.
                    break;
                }
            // Row 1 maps column c to field m1c, so get(1, 3) returns m13.
            case 1:
                {
                    switch (column)
                    {
                        case 0:
                            {
                                return this.m10;
                            }
                        case 1:
                            {
                                return this.m11;
                            }
                        case 2:
                            {
                                return this.m12;
                            }
                        case 3:
                            {
                                return this.m13;
                            }
                        case 4:
                            {
                                return this.m14;
                            }
                    }

                    // Same bad-column exit as row 0.
                    break;
                }
            // Row 2; get(2, 2) returns the diagonal entry m22, which is 1 in a default matrix.
            case 2:
                {
                    switch (column)
                    {
                        case 0:
                            {
                                return this.m20;
                            }
                        case 1:
                            {
                                return this.m21;
                            }
                        case 2:
                            {
                                return this.m22;
                            }
                        case 3:
                            {
                                return this.m23;
                            }
                        case 4:
                            {
                                return this.m24;
                            }
                    }

                    break;
                }
            // Row 3; get(3, 4) returns m34, the last column of that row.
            case 3:
                {
                    switch (column)
                    {
                        case 0:
                            {
                                return this.m30;
                            }
                        case 1:
                            {
                                return this.m31;
                            }
                        case 2:
                            {
                                return this.m32;
                            }
                        case 3:
                            {
                                return this.m33;
                            }
                        case 4:
                            {
                                return this.m34;
                            }
                    }

                    break;
                }
            // Row 4; get(4, 0) returns m40, which is 0 in a default matrix.
            case 4:
                {
                    switch (column)
                    {
                        case 0:
                            {
                                return this.m40;
                            }
                        case 1:
                            {
                                return this.m41;
                            }
                        case 2:
                            {
                                return this.m42;
                            }
                        case 3:
                            {
                                return this.m43;
                            }
                        case 4:
                            {
                                return this.m44;
                            }
                    }

                    break;
                }
        }

        // Thrown for any row or column below 0 or above 4, such as get(-1, 0) or get(4, 5); no
        // entry is read.
        throw new IndexOutOfBoundsException("Index was outside the bounds of the array");
    }

    /**
     * Writes one entry using the same row and column mapping as get. Each matched case returns
     * right after assigning, so only one field changes. An index outside 0 to 4 changes nothing
     * and throws.
     */
    public void set(int row, int column, float value)
    {
        switch (row)
        {
            // Row 0; set(0, 3, v) stores v in m03.
            case 0:
                {
                    switch (column)
                    {
                        case 0:
                            {
                                this.m00 = value;
                                // Returning here keeps control from reaching the break and the
                                // throw below.
                                return;
                            }
                        case 1:
                            {
                                this.m01 = value;
                                return;
                            }
                        case 2:
                            {
                                this.m02 = value;
                                return;
                            }
                        case 3:
                            {
                                this.m03 = value;
                                return;
                            }
                        case 4:
                            {
                                this.m04 = value;
                                return;
                            }
                    }

                    // Reached only for a bad column in row 0; leads to the throw with no field
                    // changed.
                    break;
                }
            // Row 1; set(1, 0, v) writes m10.
            case 1:
                {
                    switch (column)
                    {
                        case 0:
                            {
                                this.m10 = value;
                                return;
                            }
                        case 1:
                            {
                                this.m11 = value;
                                return;
                            }
                        case 2:
                            {
                                this.m12 = value;
                                return;
                            }
                        case 3:
                            {
                                this.m13 = value;
                                return;
                            }
                        case 4:
                            {
                                this.m14 = value;
                                return;
                            }
                    }

                    break;
                }
            // Row 2; set(2, 4, v) writes m24.
            case 2:
                {
                    switch (column)
                    {
                        case 0:
                            {
                                this.m20 = value;
                                return;
                            }
                        case 1:
                            {
                                this.m21 = value;
                                return;
                            }
                        case 2:
                            {
                                this.m22 = value;
                                return;
                            }
                        case 3:
                            {
                                this.m23 = value;
                                return;
                            }
                        case 4:
                            {
                                this.m24 = value;
                                return;
                            }
                    }

                    break;
                }
            // Row 3; set(3, 3, v) writes the diagonal entry m33.
            case 3:
                {
                    switch (column)
                    {
                        case 0:
                            {
                                this.m30 = value;
                                return;
                            }
                        case 1:
                            {
                                this.m31 = value;
                                return;
                            }
                        case 2:
                            {
                                this.m32 = value;
                                return;
                            }
                        case 3:
                            {
                                this.m33 = value;
                                return;
                            }
                        case 4:
                            {
                                this.m34 = value;
                                return;
                            }
                    }

                    break;
                }
            // Row 4; set(4, 4, v) writes m44, the last entry.
            case 4:
                {
                    switch (column)
                    {
                        case 0:
                            {
                                this.m40 = value;
                                return;
                            }
                        case 1:
                            {
                                this.m41 = value;
                                return;
                            }
                        case 2:
                            {
                                this.m42 = value;
                                return;
                            }
                        case 3:
                            {
                                this.m43 = value;
                                return;
                            }
                        case 4:
                            {
                                // The final case of set; after this write the method returns
                                // without touching any other field.
                                this.m44 = value;
                                return;
                            }
                    }

                    break;
                }
        }

        // Uses the same message and exception type as get, so callers can handle bad indexes the
        // same way for both methods.
        throw new IndexOutOfBoundsException("Index was outside the bounds of the array");
    }

    /**
     * Direct accessor for row 0, column 0; gives the same value as get(0, 0) without the switch
     * lookup.
     */
    public float getM00()
    {
        return this.m00;
    }

    /**
     * Sets row 0, column 0, the same field that set(0, 0, value) writes.
     */
    public void setM00(float value)
    {
        this.m00 = value;
    }

    public float getM01()
    {
        return this.m01;
    }

    public void setM01(float value)
    {
        this.m01 = value;
    }

    public float getM02()
    {
        return this.m02;
    }

    /**
     * Writes m02, the same field that set(0, 2, value) changes.
     */
    public void setM02(float value)
    {
        this.m02 = value;
    }

    public float getM03()
    {
        return this.m03;
    }

    public void setM03(float value)
    {
        this.m03 = value;
    }

    public float getM04()
    {
        return this.m04;
    }

    public void setM04(float value)
    {
        this.m04 = value;
    }

    /**
     * Row 1 accessors begin here; getM10 equals get(1, 0).
     */
    public float getM10()
    {
        return this.m10;
    }

    public void setM10(float value)
    {
        this.m10 = value;
    }

    public float getM11()
    {
        return this.m11;
    }

    public void setM11(float value)
    {
        this.m11 = value;
    }

    public float getM12()
    {
        return this.m12;
    }

    public void setM12(float value)
    {
        this.m12 = value;
    }

    /**
     * Row 1, column 3; the same field as get(1, 3).
     */
    public float getM13()
    {
        return this.m13;
    }

    public void setM13(float value)
    {
        this.m13 = value;
    }

    public float getM14()
    {
        return this.m14;
    }

    public void setM14(float value)
    {
        this.m14 = value;
    }

    /**
     * Row 2 accessors; getM20 equals get(2, 0).
     */
    public float getM20()
    {
        return this.m20;
    }

    public void setM20(float value)
    {
        this.m20 = value;
    }

    public float getM21()
    {
        return this.m21;
    }

    public void setM21(float value)
    {
        this.m21 = value;
    }

    public float getM22()
    {
        return this.m22;
    }

    public void setM22(float value)
    {
        this.m22 = value;
    }

    public float getM23()
    {
        return this.m23;
    }

    /**
     * Writes row 2, column 3, the field that get(2, 3) reads.
     */
    public void setM23(float value)
    {
        this.m23 = value;
    }

    public float getM24()
    {
        return this.m24;
    }

    public void setM24(float value)
    {
        this.m24 = value;
    }

    /**
     * Row 3 accessors; getM30 equals get(3, 0).
     */
    public float getM30()
    {
        return this.m30;
    }

    public void setM30(float value)
    {
        this.m30 = value;
    }

    public float getM31()
    {
        return this.m31;
    }

    public void setM31(float value)
    {
        this.m31 = value;
    }

    public float getM32()
    {
        return this.m32;
    }

    public void setM32(float value)
    {
        this.m32 = value;
    }

    public float getM33()
    {
        return this.m33;
    }

    public void setM33(float value)
    {
        this.m33 = value;
    }

    /**
     * Row 3, column 4, the last entry of row 3; the same as get(3, 4).
     */
    public float getM34()
    {
        return this.m34;
    }

    public void setM34(float value)
    {
        this.m34 = value;
    }

    /**
     * Row 4 accessors; getM40 equals get(4, 0), which is 0 in a default matrix.
     */
    public float getM40()
    {
        return this.m40;
    }

    public void setM40(float value)
    {
        this.m40 = value;
    }

    public float getM41()
    {
        return this.m41;
    }

    public void setM41(float value)
    {
        this.m41 = value;
    }

    public float getM42()
    {
        return this.m42;
    }

    public void setM42(float value)
    {
        this.m42 = value;
    }

    /**
     * Row 4, column 3; the same as get(4, 3).
     */
    public float getM43()
    {
        return this.m43;
    }

    public void setM43(float value)
    {
        this.m43 = value;
    }

    /**
     * Bottom-right entry, 1 in a default matrix; the same as get(4, 4).
     */
    public float getM44()
    {
        return this.m44;
    }

    /**
     * Any float is accepted, including NaN or infinity; no check is made.
     */
    public void setM44(float value)
    {
        this.m44 = value;
    }
}
