/*
 * Converts list-style-type keywords to ListStyleType constants and back. format picks a keyword
 * from the constant's numeric value. tryParse normalizes the input, finds its position in the
 * static keyword table and maps that position to a constant. The two methods share only that
 * table, which is built once when the class loads.
 */
package com.belvovio.parser.internal.css.converters;

import com.belvovio.parser.internal.markup.html.core.internal.collections.ElementTypeTable;
import com.belvovio.parser.internal.markup.html.core.internal.text.StringUtils;
import com.belvovio.parser.internal.markup.html.core.internal.style.ListStyleType;
import com.belvovio.parser.internal.markup.html.core.internal.Exceptions.ArgumentException;

class ListStyleTypeConverter extends CssEnumConverter<ListStyleType>
{
    /**
     * tryParse switches on the position of a keyword in this table. Inserting or reordering an
     * entry therefore shifts every case after it; "none" sits last, at position 14.
     */
    private final static ElementTypeTable keywords = new ElementTypeTable(
        "disc", "circle", "square", "decimal", "decimal-leading-zero", "lower-roman", "upper-roman", "lower-greek",
        "lower-latin", "upper-latin", "armenian", "georgian", "lower-alpha", "upper-alpha", "none"
    );

    @Override
    public String format(ListStyleType value)
    {
        // A null value fails here with NullPointerException before any case is tried. The order of
        // cases in a switch has no effect, so listing "none" first changes nothing.
        switch(value.getValue())
        {
            case 14: return "none";
            case 0: return "disc";
            case 1: return "circle";
            case 2: return "square";
            case 3: return "decimal";
            case 4: return "decimal-leading-zero";
            case 5: return "lower-roman";
            case 6: return "upper-roman";
            case 7: return "lower-greek";
            case 8: return "lower-latin";
            case 9: return "upper-latin";
            case 10: return "armenian";
            case 11: return "georgian";
            case 12: return "lower-alpha";
            case 13: return "upper-alpha";
            // Any numeric value outside 0 to 14 is rejected with ArgumentException rather than
            // formatted.
            default: throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String text, ListStyleType[] result)
    {
        // Example: if the normalized text is "lower-roman", indexOf finds position 5 and result[0]
        // becomes LOWER_ROMAN.
        switch(keywords.indexOf(StringUtils.normalize(text)))
        {
            // result works as an out-parameter and only its first slot is written. Callers must
            // pass an array of length at least one.
            case 0: result[0] = ListStyleType.DISC; return true;
            case 1: result[0] = ListStyleType.CIRCLE; return true;
            case 2: result[0] = ListStyleType.SQUARE; return true;
            case 3: result[0] = ListStyleType.DECIMAL; return true;
            case 4: result[0] = ListStyleType.DECIMAL_LEADING_ZERO; return true;
            case 5: result[0] = ListStyleType.LOWER_ROMAN; return true;
            case 6: result[0] = ListStyleType.UPPER_ROMAN; return true;
            case 7: result[0] = ListStyleType.LOWER_GREEK; return true;
            case 8: result[0] = ListStyleType.LOWER_LATIN; return true;
            case 9: result[0] = ListStyleType.UPPER_LATIN; return true;
            case 10: result[0] = ListStyleType.ARMENIAN; return true;
            case 11: result[0] = ListStyleType.GEORGIAN; return true;
            case 12: result[0] = ListStyleType.LOWER_ALPHA; return true;
            case 13: result[0] = ListStyleType.UPPER_ALPHA; return true;
            case 14: result[0] = ListStyleType.NONE; return true;
            // On a miss, result[0] is left as it was and false tells the caller that no keyword
            // matched.
            default: return false;
        }
    }
}
