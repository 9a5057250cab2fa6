package com.belvovio.parser.internal.c.a.e.internal.icc;

import com.belvovio.parser.internal.shaded.ported.core.system.exceptions.ArgumentException;

/**
 Represents 3x3 or 3x4 color matrix applied to pixel values.*/
class ColorMatrix
{
    private float[] coefficients;

    /**
     Initializes a new instance of the {@link com.belvovio.parser.internal.c.a.e.internal.icc.ColorMatrix} class.
     @param coefficients The matrix coefficients.*/
    public ColorMatrix(float[] coefficients)
    {
        // A 9-element matrix is a plain 3x3 matrix, and a 12-element matrix adds an offset for
        // each output.
        if ((coefficients.length != 12) && (coefficients.length != 9))
            throw new ArgumentException("Matrix can have 12 or 9 elements only");
        this.coefficients = coefficients;
    }


    /**
     Applies specified matrix to pixel.
     @param values The array of pixel values.*/
    public void apply(float[] values)
    {
        // Inputs and outputs are clamped to [0, 1], so out-of-range values cannot spread through
        // the chain.
        float x = ColorHelper2.clamp01(values[0]);
        float y = ColorHelper2.clamp01(values[1]);
        float z = ColorHelper2.clamp01(values[2]);
        float rx = coefficients[0]*x + coefficients[1]*y + coefficients[2]*z;
        float ry = coefficients[3]*x + coefficients[4]*y + coefficients[5]*z;
        float rz = coefficients[6]*x + coefficients[7]*y + coefficients[8]*z;
        if (coefficients.length == 12)
        {
            // Coefficients 9 to 11 are offsets added after the multiplication.
            rx += coefficients[9];
            ry += coefficients[10];
            rz += coefficients[11];
        }
        values[0] = ColorHelper2.clamp01(rx);
        values[1] = ColorHelper2.clamp01(ry);
        values[2] = ColorHelper2.clamp01(rz);
    }

}
