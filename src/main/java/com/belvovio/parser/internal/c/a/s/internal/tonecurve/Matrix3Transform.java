package com.belvovio.parser.internal.c.a.s.internal.tonecurve;

import com.belvovio.parser.internal.components.ported.shared.exceptions.ArgumentException;

/// <summary>
/// Matrix-based conversions, as a simple 3x3 matrix
/// </summary>
class Matrix3Transform
{
    private float[] matrix;


    /**
     * Nine elements form a 3x3 row-major matrix; twelve add three offsets at indices 9 to 11. The
     * array is kept by reference.
     */
    public Matrix3Transform(float[] matrix) {
        if (matrix.length != 12 && matrix.length != 9) {
            throw new ArgumentException("Matrix can have 12 or 9 elements only");
        }
        this.matrix = matrix;
    }

    /// <summary>
    /// Apply the matrix to floats, if defined
    /// </summary>
    public void apply(float[] result) {
        // First eval matrix
        float l = ColorMath.clamp(result[0]);
        float m = ColorMath.clamp(result[1]);
        float n = ColorMath.clamp(result[2]);

        // Row-major: r0 = l*m[0] + m*m[1] + n*m[2], plus m[9] when the matrix is 3x4.
        float r0 = l * matrix[0] + m * matrix[1] + n * matrix[2];
        float r1 = l * matrix[3] + m * matrix[4] + n * matrix[5];
        float r2 = l * matrix[6] + m * matrix[7] + n * matrix[8];

        // Apply OFF if matrix is 3x4
        if (matrix.length==12)
        {
            r0 += matrix[9];
            r1 += matrix[10];
            r2 += matrix[11];
        }

        result[0] = ColorMath.clamp(r0);
        result[1] = ColorMath.clamp(r1);
        result[2] = ColorMath.clamp(r2);
    }

}
