/*
 * Applies a 3x3 matrix, with an optional three-value offset, in place to the first three channels
 * of a value array, passing both inputs and outputs through ColorHelper.clamp01.
 */
package com.belvovio.parser.internal.codec.image.common.internal.icc;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;

/**
 3x3 color matrix, optionally followed by three offsets.
 */
class ColorMatrix
{
    private float[] elements;

    public ColorMatrix(float[] elements)
    {
        // Nine elements form a row-major matrix, and twelve add offsets at indices 9 to 11.
        // Rejecting any other length lets apply index freely. The array is kept by reference, not
        // copied.
        if ((elements.length != 12) && (elements.length != 9))
        {
            throw new ArgumentException2("Matrix can have 12 or 9 elements only");
        }
        this.elements = elements;
    }

    public void apply(float[] values)
    {
        float x = ColorHelper.clamp01(values[0]);
        float y = ColorHelper.clamp01(values[1]);
        float z = ColorHelper.clamp01(values[2]);

        // For example, output 0 is elements[0]*x + elements[1]*y + elements[2]*z. With
        // 1,0,0,0,1,0,0,0,1 the values pass through unchanged apart from clamping. values must
        // hold at least three entries.
        float f1 = elements[0] * x + elements[1] * y + elements[2] * z;
        float f2 = elements[3] * x + elements[4] * y + elements[5] * z;
        float f3 = elements[6] * x + elements[7] * y + elements[8] * z;
        if (elements.length == 12)
        {
            f1 += elements[9];
            f2 += elements[10];
            f3 += elements[11];
        }
        values[0] = ColorHelper.clamp01(f1);
        values[1] = ColorHelper.clamp01(f2);
        values[2] = ColorHelper.clamp01(f3);
    }
}
