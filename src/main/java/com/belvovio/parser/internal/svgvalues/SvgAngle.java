/*
 * Holds an angle as a numeric value plus an integer unit code; it is parsed from text such as
 * "90grad" and can be converted to degrees. parse splits the text after its last digit, reads the
 * leading part as an integer and maps the remaining suffix to a unit through a keyword table.
 * toDegrees and toString both switch on the same unit codes, and toDegrees throws for any code it
 * does not list.
 */
package com.belvovio.parser.internal.svgvalues;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.s.internal.svg4.DebugFlags;
import com.belvovio.parser.internal.c.a.s.internal.Cultures;
import com.belvovio.parser.internal.c.a.s.ms.System.FloatHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Int32;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class SvgAngle
{
    private int unit;

    public final int getUnit()
    {
        return unit;
    }

    public final void setUnit(int value)
    {
        unit = value;
    }

    private float value;

    public final float getValue()
    {
        return value;
    }

    public final void setValue(float value)
    {
        this.value = value;
    }

    private static final com.belvovio.parser.internal.c.a.s.internal.casting.NameTable unitKeywords = new com.belvovio.parser.internal.c.a.s.internal.casting.NameTable("grad", "", "", "");
    public static SvgAngle parseOrDefault(String s, SvgAngle defaultAngle)
    {
        try
        {
            return parse(s);
        }
        catch (RuntimeException e)
        {
            // A failure on null or empty input always yields the default; other failures are
            // rethrown unless DebugFlags.enabled is set.
            if (StringHelper.isNullOrEmpty(s) || DebugFlags.enabled) return defaultAngle;
            throw e;
        }
    }
    public static SvgAngle parse(String s)
    {
        SvgAngle angle = new SvgAngle();
        angle.setValue(0);
        angle.setUnit(0);

        int index = StringHelper.lastIndexOfAny(s, new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9'});
        // Text with no digit at all returns an angle with value 0 and unit 0 without throwing.
        if (index == -1) return angle;

        // For "90grad" the last digit is at index 1, so the prefix "90" becomes the value and
        // "grad" is looked up as the suffix.
        angle.setValue(Int32.parse(StringHelper.substring(s, 0, index + 1), Cultures.getInvariantCulture()));
        switch (unitKeywords.indexOf(StringHelper.substring(s, index + 1)))
        {
            case 0:
                angle.setUnit(4);
                break;
            case 1:
                angle.setUnit(3);
                break;
            case 2:
                angle.setUnit(2);
                break;
            case 3:
                angle.setUnit(1);
                break;
            default:
                throw new com.belvovio.parser.internal.svg.dom.SvgParseException(1, "Invalid SvgAngle", s);
        }

        return angle;
    }

    public final float toDegrees()
    {
        switch (getUnit())
        {
            case 0:
            case 1:
            case 2:
                return getValue();
            case 3:
                // Unit 3 is treated as radians: a value of 3 gives 3 × 180 / π, about 171.9
                // degrees.
                return (float) (getValue() * 180f / Math.PI);
            case 4:
                // Unit 4 is gradians at 0.9 degrees each, so 90grad becomes 81 degrees.
                return (float) (getValue() * 0.9);
            default:
                throw new ArgumentOutOfRangeException();
        }
    }

    @Override
    public String toString()
    {
        String str = FloatHelper.format(getValue(), "", Cultures.getInvariantCulture());
        switch (getUnit())
        {
            case 1:
                str = StringHelper.concat(str, "");
                break;
            case 3:
                str = StringHelper.concat(str, "");
                break;
            case 4:
                str = StringHelper.concat(str, "grad");
                break;
        }
        return str;
    }
}
