/*
 * Translates between AlignmentBaseline values and their eight CSS keywords in both directions.
 * format picks the keyword from the value's numeric code. tryParse normalizes the text, finds its
 * position in the keyword table and maps that position to the matching constant. The table, the
 * format cases and the parse cases list the keywords in the same order, so adding or moving a
 * keyword means changing all three together.
 */
package com.belvovio.parser.internal.css.converters;

import com.belvovio.parser.internal.css.style.impl.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.css.style.impl.internal.om.ElementTypeTable;
import com.belvovio.parser.internal.css.style.impl.internal.util.StringUtils;

/**
 * Converts alignment-baseline value to CSS string.
 * 
 */
class AlignmentBaselineConverter extends CssEnumConverter<com.belvovio.parser.internal.css.style.impl.internal.types.AlignmentBaseline>
{
    /**
     * Keyword table read only by tryParse; an entry's position is the case number in tryParse's
     * switch, so reordering entries changes which constant a keyword yields.
     */
    private static final com.belvovio.parser.internal.css.style.impl.internal.om.ElementTypeTable keywords =
        new ElementTypeTable(
            "central",
            "middle",
            "after-edge",
            "text-after-edge",
            "ideographic",
            "alphabetic",
            "hanging",
            "mathematical");

    /**
     * Returns the keyword for the value's numeric code, e.g. code 3 gives "text-after-edge"; a
     * null value fails at getValue with a NullPointerException.
     */
    @Override
    public String format(com.belvovio.parser.internal.css.style.impl.internal.types.AlignmentBaseline value)
    {
        switch (value.getValue())
        {
            case 0:
                return "central";
            case 1:
                return "middle";
            case 2:
                return "after-edge";
            case 3:
                return "text-after-edge";
            case 4:
                return "ideographic";
            case 5:
                return "alphabetic";
            case 6:
                return "hanging";
            case 7:
                return "mathematical";
            // Codes outside 0–7 are rejected with an exception rather than producing text.
            default:
                throw new ArgumentException("value");
        }
    }

    /**
     * On a match, writes the constant into result[0] and returns true, so result needs at least
     * one slot; on no match result[0] is left as it was.
     */
    @Override
    public boolean tryParse(String text, com.belvovio.parser.internal.css.style.impl.internal.types.AlignmentBaseline[] result)
    {
        // The lookup sees the normalized text, not the raw input; e.g. text that normalizes to
        // "hanging" sits at index 6 and yields HANGING.
        switch (keywords.indexOf(StringUtils.normalize(text)))
        {
            case 0: // "central"
                result[0] = com.belvovio.parser.internal.css.style.impl.internal.types.AlignmentBaseline.CENTRAL;
                return true;
            case 1: // "middle"
                result[0] = com.belvovio.parser.internal.css.style.impl.internal.types.AlignmentBaseline.MIDDLE;
                return true;
            case 2: // "after-edge"
                result[0] = com.belvovio.parser.internal.css.style.impl.internal.types.AlignmentBaseline.AFTER_EDGE;
                return true;
            case 3: // "text-after-edge"
                result[0] = com.belvovio.parser.internal.css.style.impl.internal.types.AlignmentBaseline.TEXT_AFTER_EDGE;
                return true;
            case 4: // "ideographic"
                result[0] = com.belvovio.parser.internal.css.style.impl.internal.types.AlignmentBaseline.IDEOGRAPHIC;
                return true;
            case 5: // "alphabetic"
                result[0] = com.belvovio.parser.internal.css.style.impl.internal.types.AlignmentBaseline.ALPHABETIC;
                return true;
            case 6: // "hanging"
                result[0] = com.belvovio.parser.internal.css.style.impl.internal.types.AlignmentBaseline.HANGING;
                return true;
            case 7: // "mathematical"
                result[0] = com.belvovio.parser.internal.css.style.impl.internal.types.AlignmentBaseline.MATHEMATICAL;
                return true;
            // Any other index, including whatever indexOf returns for text not in the table,
            // reports failure instead of throwing.
            default: 
                return false;
        }
    }
}
