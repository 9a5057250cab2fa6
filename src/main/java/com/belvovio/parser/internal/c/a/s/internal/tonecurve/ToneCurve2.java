/*
 * Reads and evaluates a parametric tone curve stored as a 'para' tag. read takes the type
 * signature, a reserved word, a 2-byte curve type and a 2-byte segment type. It then reads as many
 * fixed-point parameters as the curve type needs into table. evaluate and isIdentity switch on the
 * same curve type, and types outside 0 to 4 read no parameters and act as the identity.
 */
package com.belvovio.parser.internal.c.a.s.internal.tonecurve;

import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

class ToneCurve2 extends ToneCurve
{

    private int segmentType;
    private int curveType;

    @Override
    public void read(IccTagReader reader)
    {
        tagType = ObjectCasts.toInt32(reader.readUInt32(), 10);
        validateTag();
        reserved = reader.readUInt32();
        curveType = reader.readUInt16();
        segmentType = reader.readUInt16();

        // number of parameters for each parametric function type
        int paramCount = 0;
        // Types 0 to 4 take 1, 3, 4, 5 and 7 parameters. Any other value leaves paramCount at 0,
        // so table is not read.
        switch (curveType)
        {
            case 0:
                paramCount = 1;
                break;
            case 1:
                paramCount = 3;
                break;
            case 2:
                paramCount = 4;
                break;
            case 3:
                paramCount = 5;
                break;
            case 4:
                paramCount = 7;
                break;
        }

        if (ObjectCasts.toUInt16(paramCount, 8) != 0)
        {
            table = reader.readS15Fixed16Array(ObjectCasts.toInt32(paramCount, 8));
        }
    }


    @Override
    protected void validateTag()
    {
        if (tagType != 0x70617261) //'para'
        {
            throw new InvalidProfileException();
        }
    }


    /**
     * Only type 0 can count as identity, as decided by ColorMath.isIdentityGamma on its single
     * parameter. Unknown types report true, matching evaluate returning its input.
     */
    @Override
    public boolean isIdentity()
    {
        switch (curveType)
        {
            case 0:
                return ColorMath.isIdentityGamma(table[0]);
            case 1:
            case 2:
            case 3:
            case 4:
                return false;
        }

        return true;
    }

    /**
     * The input is clamped to 0..1 first. Type 0 is a plain power, e.g. 0.5 with parameter 2.2
     * gives about 0.2176. Types 1 and 2 switch at -table[2]/table[1], so 1.0 and -0.1 put the
     * switch at 0.1. Types 3 and 4 switch at table[4], with a linear piece below it.
     */
    @Override
    public float evaluate(float argument)
    {
        if (argument < 0.0)
        {
            argument = 0.0f;
        }

        if (argument > 1.0)
        {
            argument = 1.0f;
        }

        switch (curveType)
        {
            case 0:
                return (float) MathHelper.pow(argument, table[0]);
            case 1:
                return (argument >= -table[2] / table[1]) ?
                        (float) MathHelper.pow(table[1] * argument + table[2], table[0]) : 0.0f;
            case 2:
                return (argument >= -table[2] / table[1]) ?
                        (float) MathHelper.pow((double) table[1] * argument + table[2], table[0]) + table[3] : table[3];
            case 3:
                return (argument >= table[4]) ?
                        (float) MathHelper.pow((double) table[1] * argument + table[2], table[0]) : table[3] * argument;
            case 4:
                return (argument >= table[4]) ?
                        (float) MathHelper.pow((double) table[1] * argument + table[2], table[0]) + table[5] : table[3] * argument + table[6];
        }

        return argument;
    }
}
