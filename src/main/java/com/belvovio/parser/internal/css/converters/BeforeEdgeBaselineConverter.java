/*
 * Converts BeforeEdgeBaseline values to and from their six CSS keywords. format maps the value's
 * numeric code straight to a keyword. tryParse normalizes the input, looks up its index in the
 * shared keyword table and turns that index into a constant through a switch. The table and both
 * switches keep the keywords in one order, which is what keeps the two directions consistent.
 */
package com.belvovio.parser.internal.css.converters;

import com.belvovio.parser.internal.css.style.impl.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.css.style.impl.internal.om.ElementTypeTable;
import com.belvovio.parser.internal.css.style.impl.internal.util.StringUtils;

/**
 * Converts before-edge baseline value to CSS string.
 * 
 */
class BeforeEdgeBaselineConverter extends CssEnumConverter<com.belvovio.parser.internal.css.style.impl.internal.types.BeforeEdgeBaseline>
{
    /**
     * Position in this table is the case label tryParse switches on; entry 0 "before-edge" leads
     * to BEFORE_EDGE.
     */
    private static final com.belvovio.parser.internal.css.style.impl.internal.om.ElementTypeTable keywords =
        new ElementTypeTable(
            "before-edge",
            "text-before-edge",
            "central",
            "middle",
            "hanging",
            "mathematical");

    /**
     * Chooses the keyword from getValue(); e.g. code 2 returns "central", and a null value throws
     * NullPointerException at getValue.
     */
    @Override
    public String format(com.belvovio.parser.internal.css.style.impl.internal.types.BeforeEdgeBaseline value)
    {
        switch (value.getValue())
        {
            case 0:
                return "before-edge";
            case 1:
                return "text-before-edge";
            case 2:
                return "central";
            case 3:
                return "middle";
            case 4:
                return "hanging";
            case 5:
                return "mathematical";
            default:
                // Any code outside 0–5 throws instead of returning text.
                throw new ArgumentException("value");
        }
    }

    /**
     * Fills result[0] only when the keyword is found and returns true; otherwise it returns false
     * and leaves the array unchanged.
     */
    @Override
    public boolean tryParse(String text, com.belvovio.parser.internal.css.style.impl.internal.types.BeforeEdgeBaseline[] result)
    {
        // e.g. text that normalizes to "middle" has index 3, so MIDDLE is stored.
        switch (keywords.indexOf(StringUtils.normalize(text)))
        {
            case 0: // "before-edge"
                result[0] = com.belvovio.parser.internal.css.style.impl.internal.types.BeforeEdgeBaseline.BEFORE_EDGE;
                return true;
            case 1: // "text-before-edge"
                result[0] = com.belvovio.parser.internal.css.style.impl.internal.types.BeforeEdgeBaseline.TEXT_BEFORE_EDGE;
                return true;
            case 2: // "central"
                result[0] = com.belvovio.parser.internal.css.style.impl.internal.types.BeforeEdgeBaseline.CENTRAL;
                return true;
            case 3: // "middle"
                result[0] = com.belvovio.parser.internal.css.style.impl.internal.types.BeforeEdgeBaseline.MIDDLE;
                return true;
            case 4: // "hanging"
                result[0] = com.belvovio.parser.internal.css.style.impl.internal.types.BeforeEdgeBaseline.HANGING;
                return true;
            case 5: // "mathematical"
                result[0] = com.belvovio.parser.internal.css.style.impl.internal.types.BeforeEdgeBaseline.MATHEMATICAL;
                return true;
            // Unmatched or unknown indices end here, so bad text yields false rather than an
            // exception.
            default: 
                return false;
        }
    }
}
