/*
 * Reads and evaluates a parametric tone curve. The function type read from the tag decides how
 * many fixed-point parameters go into table and which piecewise formula evaluate applies. table[0]
 * is the exponent, table[1] and table[2] scale and shift x inside the power, table[3] is the
 * linear slope, table[4] is the breakpoint, and table[5] and table[6] are added offsets. Unknown
 * function types read no parameters and act as identity.
 */
package com.belvovio.parser.internal.c.a.e.internal.icc;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.MathHelper;

class ParametricCurve extends ToneCurve
{
    private int reserved;
    private int functionType;

    @Override
    public void read(tagReader reader)
    {
        signature = TypeHelper.castToInt32(reader.readUInt32(), 10);
        validateSignature();
        offset = reader.readUInt32();
        functionType = reader.readUInt16();
        reserved = reader.readUInt16();

        // Function types 0 to 4 take 1, 3, 4, 5 and 7 parameters; any other type leaves the count
        // at 0, so table is not read.
        int parametersCount = 0;
        // find out the number of parameters from the function type.
        switch (functionType)
        {
            case 0: parametersCount = 1; break;
            case 1: parametersCount = 3; break;
            case 2: parametersCount = 4; break;
            case 3: parametersCount = 5; break;
            case 4: parametersCount = 7; break;
        }
        if (TypeHelper.castToUInt32(parametersCount, 8) != 0)
        {
            table = reader.readFixed16Floats(TypeHelper.castToInt32(parametersCount, 8));
        }
    }

    @Override
    protected void validateSignature()
    {
        if (signature != 0x70617261)
        {
            throw new InvalidProfileException();
        }
    }

    @Override
    public boolean isIdentity()
    {
        // Only type 0 with an exponent within about 1e-7 of 1 counts as identity. Unknown types
        // return true, which matches evaluate returning x for them.
        switch (functionType)
        {
            case 0:
                return ColorHelper2.isNearOne(table[0]);
            case 1:
                return false;
            case 2:
                return false;
            case 3:
                return false;
            case 4:
                return false;
        }

        return true; // unknown function type
    }

    @Override
    public float evaluate(float x)
    {
        // Input is clamped to [0, 1] before any formula is applied.
        if (x < 0)
        {
            x = 0;
        }
        if (x > 1)
        {
            x = 1;
        }

        double y = 0;
        switch (functionType)
        {
            case 0:
                y = MathHelper.pow(x, table[0]);
                break;
            case 1:
                // The power term applies from x = -table[2]/table[1] upward, and y stays 0 below
                // that point. For example, exponent 2, table[1] = 1 and table[2] = -0.5 give a
                // breakpoint of 0.5; x = 0.75 gives 0.0625 and x = 0.25 gives 0.
                if (x >= -table[2] / table[1])
                {
                    y = MathHelper.pow(table[1] * x + table[2], table[0]);
                }
                break;
            case 2:
                if (x >= -table[2] / table[1])
                {
                    y = (float)MathHelper.pow((double)table[1] * x + table[2], table[0]) + table[3];
                }
                else
                {
                    y = table[3];
                }
                break;
            case 3:
                // Types 3 and 4 split at table[4]: the power term at or above it, and the line
                // table[3]*x (plus table[6] for type 4) below it.
                if (x >= table[4])
                {
                    y = MathHelper.pow((double)table[1] * x + table[2], table[0]);
                }
                else
                {
                    y = table[3] * x;
                }
                break;
            case 4:
                if (x >= table[4])
                {
                    y = (float)MathHelper.pow((double)table[1] * x + table[2], table[0]) + table[5];
                }
                else
                {
                    y = table[3] * x + table[6];
                }
                break;
            default:
                // not defined, return identity
                y = x;
                break;
        }
        return (float)y;
    }
}
