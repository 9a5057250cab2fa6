/*
 * Represents an SVG length as a float value plus an integer unit code, and converts it to and from
 * text. parse takes the text up to the last digit as the number and looks the rest up in a unit
 * table. Table positions map to codes 2 to 10 for %, em, ex, px, cm, mm, in, pt, pc, and to 1 for
 * no unit. toString maps the codes back to suffixes.
 */
package com.belvovio.parser.internal.svgvalues;

import com.belvovio.parser.internal.c.a.s.ms.System.FloatHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.globalization.InvariantCulture;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.svg4.DebugFlags;
import com.belvovio.parser.internal.svg.dom.SvgParseException;

public class SvgLength {
    private float value;

    public final float getValue() {
        return value;
    }

    public final void setValue(float value) {
        this.value = value;
    }

    /**
     * In the unit code, 1 is a bare number, 2 is percent, and 3 to 10 are em through pc. The
     * no-argument constructor leaves 0, which matches none of these and prints as a bare number.
     */
    private int unit;

    public final int getUnit() {
        return unit;
    }

    public final void setUnit(int value) {
        unit = value;
    }

    private final static NameTable units = new NameTable("%", "em", "ex", "px", "cm", "mm", "in", "pt", "pc", "");


    public SvgLength() {
    }

    public SvgLength(float value, int unit) {
        this();
        setValue(value);
        setUnit(unit);
    }

    /**
     * Code 2 is the one parse assigns to the "%" suffix.
     */
    public final boolean isPercent() {
        return getUnit() == 2;
    }


    public static SvgLength parseOrDefault(String value, SvgLength defaultValue)
    {
        SvgLength ret;
        try {
            ret = parse(value);
        }
        catch (RuntimeException e) {
            {
                // A failure on null or empty input always falls back to defaultValue. Other
                // failures are rethrown unless DebugFlags.lenient is set.
                if (!StringHelper.isNullOrEmpty(value)) {
                    if (!DebugFlags.lenient) {
                        throw e;
                    }
                }
            }

            ret = defaultValue;
        }
        return ret;
    }


    public static SvgLength parse(String len) {
        SvgLength sl = new SvgLength();

        if (StringHelper.isNullOrEmpty(len)) {
            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("No number were provided");
        }

        // Searching for the last digit lets a unit suffix follow the number. In "12.5px" the last
        // digit is at index 3, so the number is "12.5" and the suffix is "px".
        int idx = StringHelper.lastIndexOfAny(len, new char[] {
                '0',
                '1',
                '2',
                '3',
                '4',
                '5',
                '6',
                '7',
                '8',
                '9'
        });
        // Text with no digit at all, such as "px", fails here with the same message as empty
        // input.
        if (idx < 0) {
            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("No number were provided");
        }

        // extract number
        String number = StringHelper.substring(len, 0, (idx + 1));
        sl.setValue(FloatHelper.parse(number, InvariantCulture.getInstance()));

        // The suffix "px" sits at table index 3 and becomes unit 5. A string ending in a digit
        // leaves an empty suffix, which is the table's last entry and becomes unit 1.
        int unitIdx = units.indexOf(StringHelper.substringFrom(len, (idx + 1)));
        switch (unitIdx) {
            case 0:
                sl.setUnit(2);
                break;
            case 1:
                sl.setUnit(3);
                break;
            case 2:
                sl.setUnit(4);
                break;
            case 3:
                sl.setUnit(5);
                break;
            case 4:
                sl.setUnit(6);
                break;
            case 5:
                sl.setUnit(7);
                break;
            case 6:
                sl.setUnit(8);
                break;
            case 7:
                sl.setUnit(9);
                break;
            case 8:
                sl.setUnit(10);
                break;
            case 9: // no units
                sl.setUnit(1);
                break;
            default:
                throw new SvgParseException(1, "Invalid SvgLength", len);
        }

        return sl;
    }

    /**
     * The value is formatted with the invariant culture and the unit's suffix is appended. Code 1
     * and unrecognised codes add nothing.
     */
    public String toString() {
        String val = FloatHelper.format(getValue(), InvariantCulture.getInstance());
        switch (getUnit()) {
            case 1:
                return val;
            case 2:
                return StringHelper.concat(new String[] {val, "%"});
            case 3:
                return StringHelper.concat(new String[] {val, "em"});
            case 4:
                return StringHelper.concat(new String[] {val, "ex"});
            case 5:
                return StringHelper.concat(new String[] {val, "px"});
            case 6:
                return StringHelper.concat(new String[] {val, "cm"});
            case 7:
                return StringHelper.concat(new String[] {val, "mm"});
            case 8:
                return StringHelper.concat(new String[] {val, "in"});
            case 9:
                return StringHelper.concat(new String[] {val, "pt"});
            case 10:
                return StringHelper.concat(new String[] {val, "pc"});
            default:
                return val;
        }

    }

    /**
     * ofPercent(50) prints as the formatted 50 followed by "%" and reports isPercent as true.
     */
    public static SvgLength ofPercent(float v) {
        SvgLength len = new SvgLength();
        len.setUnit(2);
        len.setValue(v);
        return len;
    }

    public static SvgLength ofNumber(float v) {
        SvgLength len = new SvgLength();
        len.setUnit(1);
        len.setValue(v);
        return len;
    }

}
