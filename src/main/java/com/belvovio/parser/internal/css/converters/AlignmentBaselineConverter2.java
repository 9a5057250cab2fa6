/*
 * Translates between alignment-baseline keywords and AlignmentBaseline values. format turns the
 * number from getValue into a keyword. tryParse normalizes the text, looks up its index in the
 * table and writes the matching constant into the first slot of the caller's array, returning
 * whether a match was found. With twelve keywords spread over the table and two switches, a
 * keyword only parses back to its own constant while all three agree.
 */
package com.belvovio.parser.internal.css.converters;

import com.belvovio.parser.internal.vendor.html.engine.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.vendor.html.engine.internal.collections.ElementTypeTable;
import com.belvovio.parser.internal.vendor.html.engine.internal.values.AlignmentBaseline;
import com.belvovio.parser.internal.vendor.html.engine.internal.util.StringUtils;

class AlignmentBaselineConverter2 extends CssEnumConverter<AlignmentBaseline> {
    /**
     * The position of each keyword is also its numeric value in format. For example, "central" is
     * at index 4 and value 4, so the table and both switches must change together.
     */
    private static final ElementTypeTable lookup = new ElementTypeTable("auto", "baseline", "before-edge", "text-before-edge", "central", "middle", "after-edge", "text-after-edge", "ideographic", "alphabetic", "hanging", "mathematical");

    @Override
    public String format(AlignmentBaseline value) {
        // A null value fails here with a NullPointerException before any case is tried.
        switch (value.getValue()) {
            case 0:
                return "auto";
            case 1:
                return "baseline";
            case 2:
                return "before-edge";
            case 3:
                return "text-before-edge";
            case 4:
                return "central";
            case 5:
                return "middle";
            case 6:
                return "after-edge";
            case 7:
                return "text-after-edge";
            case 8:
                return "ideographic";
            case 9:
                return "alphabetic";
            case 10:
                return "hanging";
            case 11:
                return "mathematical";
            default:
                // Any number outside 0 to 11 is an error, never a fallback keyword.
                throw new ArgumentException("value");
        }
    }

    /**
     * The array works as an out parameter. The caller must pass an array of length at least one,
     * and its first element is written only when a keyword matches.
     */
    @Override
    public boolean tryParse(String text, AlignmentBaseline[] result) {
        // For example, text that normalizes to "middle" gives index 5 and stores MIDDLE.
        switch (lookup.indexOf(StringUtils.normalize(text))) {
            case 0:
                result[0] = AlignmentBaseline.AUTO;
                return true;
            case 1:
                result[0] = AlignmentBaseline.BASELINE;
                return true;
            case 2:
                result[0] = AlignmentBaseline.BEFORE_EDGE;
                return true;
            case 3:
                result[0] = AlignmentBaseline.TEXT_BEFORE_EDGE;
                return true;
            case 4:
                result[0] = AlignmentBaseline.CENTRAL;
                return true;
            case 5:
                result[0] = AlignmentBaseline.MIDDLE;
                return true;
            case 6:
                result[0] = AlignmentBaseline.AFTER_EDGE;
                return true;
            case 7:
                result[0] = AlignmentBaseline.TEXT_AFTER_EDGE;
                return true;
            case 8:
                result[0] = AlignmentBaseline.IDEOGRAPHIC;
                return true;
            case 9:
                result[0] = AlignmentBaseline.ALPHABETIC;
                return true;
            case 10:
                result[0] = AlignmentBaseline.HANGING;
                return true;
            case 11:
                result[0] = AlignmentBaseline.MATHEMATICAL;
                return true;
            default:
                // Any other index, including whatever the lookup yields for unknown text, leaves
                // result[0] as it was, so callers must check the return value before reading it.
                return false;
        }
    }
}
