/*
 * Converts dominant-baseline keywords to DominantBaseline values and back. format switches on the
 * number from getValue. tryParse normalizes the text, looks up its table index and stores the
 * constant for that index in the caller's one-element array. The table order is also the numbering
 * used by format, so a keyword read in and printed back comes out the same.
 */
package com.belvovio.parser.internal.css.converters;

import com.belvovio.parser.internal.vendor.html.engine.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.vendor.html.engine.internal.collections.ElementTypeTable;
import com.belvovio.parser.internal.vendor.html.engine.internal.values.DominantBaseline;
import com.belvovio.parser.internal.vendor.html.engine.internal.util.StringUtils;

class DominantBaselineConverter2 extends CssEnumConverter<DominantBaseline> {
    /**
     * Unlike the alignment-baseline table, "use-script" takes slot 1 and the edge keywords come
     * before "central" and "middle". Indices therefore cannot be copied between the two
     * converters: "central" is 6 here but 4 there.
     */
    private static final ElementTypeTable lookup = new ElementTypeTable("baseline", "use-script", "before-edge", "text-before-edge", "after-edge", "text-after-edge", "central", "middle", "ideographic", "alphabetic", "hanging", "mathematical");

    @Override
    public String format(DominantBaseline value) {
        // A null value fails with a NullPointerException when getValue is called.
        switch (value.getValue()) {
            case 0:
                return "baseline";
            case 1:
                return "use-script";
            case 2:
                return "before-edge";
            case 3:
                return "text-before-edge";
            case 4:
                return "after-edge";
            case 5:
                return "text-after-edge";
            case 6:
                return "central";
            case 7:
                return "middle";
            case 8:
                return "ideographic";
            case 9:
                return "alphabetic";
            case 10:
                return "hanging";
            case 11:
                return "mathematical";
            default:
                // Numbers outside 0 to 11 throw rather than fall back to a default keyword.
                throw new ArgumentException("value");
        }
    }

    /**
     * The first element of result receives the parsed constant, so an empty array would raise
     * ArrayIndexOutOfBoundsException on a match.
     */
    @Override
    public boolean tryParse(String text, DominantBaseline[] result) {
        // The table index picks the constant below, so adding a keyword needs a new case here as
        // well as in format.
        switch (lookup.indexOf(StringUtils.normalize(text))) {
            case 0:
                result[0] = DominantBaseline.BASELINE;
                return true;
            case 1:
                result[0] = DominantBaseline.USE_SCRIPT;
                return true;
            case 2:
                result[0] = DominantBaseline.BEFORE_EDGE;
                return true;
            case 3:
                result[0] = DominantBaseline.TEXT_BEFORE_EDGE;
                return true;
            case 4:
                result[0] = DominantBaseline.AFTER_EDGE;
                return true;
            case 5:
                result[0] = DominantBaseline.TEXT_AFTER_EDGE;
                return true;
            case 6:
                result[0] = DominantBaseline.CENTRAL;
                return true;
            case 7:
                result[0] = DominantBaseline.MIDDLE;
                return true;
            case 8:
                result[0] = DominantBaseline.IDEOGRAPHIC;
                return true;
            case 9:
                result[0] = DominantBaseline.ALPHABETIC;
                return true;
            case 10:
                result[0] = DominantBaseline.HANGING;
                return true;
            case 11:
                result[0] = DominantBaseline.MATHEMATICAL;
                return true;
            default:
                // An unknown keyword returns false and leaves result[0] unchanged.
                return false;
        }
    }
}
