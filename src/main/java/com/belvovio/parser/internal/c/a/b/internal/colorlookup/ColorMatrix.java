/*
 * Applies a 3×3 color matrix, optionally followed by an offset, to a three-channel point in place.
 * Coefficients are read row by row, and when there are 12 of them, entries 9 to 11 are the offset.
 */
package com.belvovio.parser.internal.c.a.b.internal.colorlookup;

import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.vendor.graphics.engine.internal.numerics.FloatMath;

public class ColorMatrix
{
    private float[] coefficients;

    public ColorMatrix(float[] coeffs)
    {
	if (coeffs.length == 12 || coeffs.length == 9)
	{
	    coefficients = coeffs;
	}
	else
	{
	    throw new ArgumentException2("Matrix can have 12 or 9 elements only");
	}
    }

    /**
     * Returns true only when every off-diagonal entry and any offset is zero and each diagonal
     * entry passes FloatMath.isOne.
     */
    public final boolean isDiagonal()
    {
	if (MathUtil.abs(coefficients[1]) > 0 ||
		MathUtil.abs(coefficients[2]) > 0 ||
		MathUtil.abs(coefficients[3]) > 0 ||
		MathUtil.abs(coefficients[5]) > 0 ||
		MathUtil.abs(coefficients[6]) > 0 ||
		MathUtil.abs(coefficients[7]) > 0 ||
		(coefficients.length == 12 &&
		(MathUtil.abs(coefficients[9]) > 0 ||
		MathUtil.abs(coefficients[10]) > 0 ||
		MathUtil.abs(coefficients[11]) > 0)))
	{
	    return false;
	}

	if (!(FloatMath.isOne(coefficients[0]) &&
		FloatMath.isOne(coefficients[4]) &&
		FloatMath.isOne(coefficients[8])))
	{
	    return false;
	}

	return true;
    }

    /**
     * Inputs and outputs both pass through FloatMath.clamp, and only p[0] to p[2] are read and
     * written.
     */
    public final void transform(float[] p)
    {
	float in0 = FloatMath.clamp(p[0]);
	float in1 = FloatMath.clamp(p[1]);
	float in2 = FloatMath.clamp(p[2]);

	float r0 = coefficients[0] * in0 + coefficients[1] * in1 + coefficients[2] * in2;
	float r1 = coefficients[3] * in0 + coefficients[4] * in1 + coefficients[5] * in2;
	float r2 = coefficients[6] * in0 + coefficients[7] * in1 + coefficients[8] * in2;

	if (coefficients.length == 12)
	{
	    r0 = r0 + coefficients[9];
	    r1 = r1 + coefficients[10];
	    r2 = r2 + coefficients[11];
	}

	p[0] = FloatMath.clamp(r0);
	p[1] = FloatMath.clamp(r1);
	p[2] = FloatMath.clamp(r2);
    }
}
