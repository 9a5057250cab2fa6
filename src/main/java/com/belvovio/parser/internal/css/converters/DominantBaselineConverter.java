/*
 * Maps DominantBaseline values to their twelve CSS keywords and back. format reads the value's
 * numeric code and returns the keyword at that code. tryParse normalizes the text, asks the static
 * keyword table for its index and uses that index to pick the constant. The table, the format
 * switch and the parse switch share a single keyword order from "auto" at 0 to "text-before-edge"
 * at 11. Inserting a keyword anywhere but the end shifts every later index in the table and the
 * parse switch, and format's cases must be moved to match the codes the values report.
 */
package com.belvovio.parser.internal.css.converters;

import com.belvovio.parser.internal.css.style.impl.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.css.style.impl.internal.om.ElementTypeTable;
import com.belvovio.parser.internal.css.style.impl.internal.util.StringUtils;

/**
 * Converts dominant-baseline value to CSS string.
 * 
 */
class DominantBaselineConverter extends CssEnumConverter<com.belvovio.parser.internal.css.style.impl.internal.types.DominantBaseline>
{
    /**
     * Shared, immutable-by-reference table; its order defines tryParse's case numbers, e.g.
     * "central" at position 8 becomes CENTRAL.
     */
    private static final com.belvovio.parser.internal.css.style.impl.internal.om.ElementTypeTable keywords =
        new ElementTypeTable(
            "auto",
            "use-script",
            "no-change",
            "reset-size",
            "alphabetic",
            "hanging",
            "ideographic",
            "mathematical",
            "central",
            "middle",
            "text-after-edge",
            "text-before-edge");

    /**
     * Returns the keyword for the numeric code; e.g. code 10 returns "text-after-edge", and code 0
     * returns "auto". A null value throws NullPointerException at getValue.
     */
    @Override
    public String format(com.belvovio.parser.internal.css.style.impl.internal.types.DominantBaseline value)
    {
        switch (value.getValue())
        {
            case 0:
                return "auto";
            case 1:
                return "use-script";
            case 2:
                return "no-change";
            case 3:
                return "reset-size";
            case 4:
                return "alphabetic";
            case 5:
                return "hanging";
            case 6:
                return "ideographic";
            case 7:
                return "mathematical";
            case 8:
                return "central";
            case 9:
                return "middle";
            case 10:
                return "text-after-edge";
            case 11:
                return "text-before-edge";
            // Codes outside 0–11 are treated as invalid arguments and throw.
            default:
                throw new ArgumentException("value");
        }
    }

    /**
     * result acts as a one-slot out parameter: on a match it receives the constant and the method
     * returns true; on no match nothing is written and false comes back.
     */
    @Override
    public boolean tryParse(String text, com.belvovio.parser.internal.css.style.impl.internal.types.DominantBaseline[] result)
    {
        // The index comes from the normalized text; e.g. input normalizing to "text-before-edge"
        // gives 11 and TEXT_BEFORE_EDGE, while input normalizing to "use-script" gives 1 and
        // USE_SCRIPT.
        switch (keywords.indexOf(StringUtils.normalize(text)))
        {
            case 0: // "auto"
                result[0] = com.belvovio.parser.internal.css.style.impl.internal.types.DominantBaseline.AUTO;
                return true;
            case 1: // "use-script"
                result[0] = com.belvovio.parser.internal.css.style.impl.internal.types.DominantBaseline.USE_SCRIPT;
                return true;
            case 2: // "no-change"
                result[0] = com.belvovio.parser.internal.css.style.impl.internal.types.DominantBaseline.NO_CHANGE;
                return true;
            case 3: // "reset-size"
                result[0] = com.belvovio.parser.internal.css.style.impl.internal.types.DominantBaseline.RESET_SIZE;
                return true;
            case 4: // "alphabetic"
                result[0] = com.belvovio.parser.internal.css.style.impl.internal.types.DominantBaseline.ALPHABETIC;
                return true;
            case 5: // "hanging"
                result[0] = com.belvovio.parser.internal.css.style.impl.internal.types.DominantBaseline.HANGING;
                return true;
            case 6: // "ideographic"
                result[0] = com.belvovio.parser.internal.css.style.impl.internal.types.DominantBaseline.IDEOGRAPHIC;
                return true;
            case 7: // "mathematical"
                result[0] = com.belvovio.parser.internal.css.style.impl.internal.types.DominantBaseline.MATHEMATICAL;
                return true;
            case 8: // "central"
                result[0] = com.belvovio.parser.internal.css.style.impl.internal.types.DominantBaseline.CENTRAL;
                return true;
            case 9: // "middle"
                result[0] = com.belvovio.parser.internal.css.style.impl.internal.types.DominantBaseline.MIDDLE;
                return true;
            case 10: // "text-after-edge"
                result[0] = com.belvovio.parser.internal.css.style.impl.internal.types.DominantBaseline.TEXT_AFTER_EDGE;
                return true;
            case 11: // "text-before-edge"
                result[0] = com.belvovio.parser.internal.css.style.impl.internal.types.DominantBaseline.TEXT_BEFORE_EDGE;
                return true;
            // Every other index, including the table's no-match result, returns false without
            // touching result.
            default: 
                return false;
        }
    }
}
