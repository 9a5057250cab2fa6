/*
 * A Dimension2 that can also stand for the auto and none keywords, with factories that turn parsed
 * CSS values into lengths. ofValue handles the keywords auto, infinite and none and passes
 * everything else to ofNumber, which maps the numeric type code to a unit code. The auto and none
 * flags are set only by their factories. toString prints the keyword in place of the number.
 */
package com.belvovio.parser.internal.c.a.s.internal.css2;

import com.belvovio.parser.internal.c.a.s.internal.accessors.Dimension2;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssKeywords;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.TypedValue;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;
import com.belvovio.parser.internal.cssvalue.CssNumeric;

public class LengthValue3 extends Dimension2 {

    public LengthValue3(float width, int widthUnits) {
        super(width, widthUnits);
    }

    /**
     * Set only by ofAuto, which also gives width and unit code 0.
     */
    private boolean isAuto;


    /**
     * Set only by ofNone, which also gives width and unit code 0.
     */
    private boolean isNone;

    public final boolean isAuto() {
        return isAuto;
    }

    public final boolean isNone() {
        return isNone;
    }

    @Override
    public String toString() {
        // Auto is checked before none. No factory sets both flags.
        if (isAuto()) {
            return "auto";
        }
        if (isNone()) {
            return "none";
        }
        return super.toString();
    }

    public static LengthValue3 ofAuto() {
        LengthValue3 result = new LengthValue3(0, 0);
        result.isAuto = true;
        return result;
    }

    public static LengthValue3 ofNone() {
        LengthValue3 result = new LengthValue3(0, 0);
        result.isNone = true;
        return result;
    }

    // Maps the numeric value's type code to a length unit code.
    public static LengthValue3 ofNumber(CssNumeric value) {
        // For type codes 2 to 10, the float is read with the same code and the unit code is one
        // less; for example, type 5 reads getFloat(5) with unit 4. Types 11 to 17 and 26 to 28 all
        // read the float with code 10 and take units 10 to 19 in order, so type 26 gives unit 17.
        switch (value.getType()) {
            case 2:
                return new LengthValue3(value.getFloat((short) 2), 1);
            case 3:
                return new LengthValue3(value.getFloat((short) 3), 2);
            case 4:
                return new LengthValue3(value.getFloat((short) 4), 3);
            case 5:
                return new LengthValue3(value.getFloat((short) 5), 4);
            case 6:
                return new LengthValue3(value.getFloat((short) 6), 5);
            case 7:
                return new LengthValue3(value.getFloat((short) 7), 6);
            case 8:
                return new LengthValue3(value.getFloat((short) 8), 7);
            case 9:
                return new LengthValue3(value.getFloat((short) 9), 8);
            case 10:
                return new LengthValue3(value.getFloat((short) 10), 9);
            case 11:
                return new LengthValue3(value.getFloat((short) 10), 10);
            case 12:
                return new LengthValue3(value.getFloat((short) 10), 11);
            case 13:
                return new LengthValue3(value.getFloat((short) 10), 12);
            case 14:
                return new LengthValue3(value.getFloat((short) 10), 13);
            case 15:
                return new LengthValue3(value.getFloat((short) 10), 14);
            case 16:
                return new LengthValue3(value.getFloat((short) 10), 15);
            case 17:
                return new LengthValue3(value.getFloat((short) 10), 16);
            case 26:
                return new LengthValue3(value.getFloat((short) 10), 17);
            case 27:
                return new LengthValue3(value.getFloat((short) 10), 18);
            case 28:
                return new LengthValue3(value.getFloat((short) 10), 19);
            // Any other type, including 1, reads the float with code 1 and uses unit code 0.
            default:
                return new LengthValue3(value.getFloat((short) 1), 0);
        }
    }

    public static LengthValue3 ofValue(Value value) {
        TypedValue typedValue = (TypedValue) value;
        // Only type code 21 is checked for keywords. A keyword other than auto, infinite and none
        // breaks out of the switch and falls through to ofNumber.
        switch (typedValue.getTypeCode2()) {
            case 21:
                if (CssKeywords.CssKeywordConstants.AUTO == typedValue) {
                    return ofAuto();
                }
                if (CssKeywords.CssKeywordConstants.INFINITE == typedValue) {
                    // Infinite becomes positive infinity with unit code 0, not a flagged instance.
                    return new LengthValue3(Float.POSITIVE_INFINITY, 0);
                }
                if (CssKeywords.CssKeywordConstants.NONE == typedValue) {
                    return ofNone();
                }
                break;
        }
        // Here the value must be a CssNumeric, or the cast throws.
        return ofNumber((CssNumeric) value);
    }

}
