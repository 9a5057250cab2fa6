/*
 * Maps scroll type keywords to ScrollType constants and back. Parsing switches on the position of
 * the normalized text in a static four-entry table, and formatting switches on the constant's
 * numeric value. Both follow the order scrollbar, panner, move, marquee.
 */
package com.belvovio.parser.internal.css.converters;

import com.belvovio.parser.internal.markup.html.core.internal.collections.ElementTypeTable;
import com.belvovio.parser.internal.markup.html.core.internal.text.StringUtils;
import com.belvovio.parser.internal.markup.html.core.internal.style.ScrollType;
import com.belvovio.parser.internal.markup.html.core.internal.Exceptions.ArgumentException;

class ScrollTypeConverter extends CssEnumConverter<ScrollType>
{
    /**
     * Adding an entry requires a matching case in both format and tryParse at the same number.
     */
    private final static ElementTypeTable keywords = new ElementTypeTable(
        "scrollbar", "panner", "move", "marquee"
    );

    @Override
    public String format(ScrollType value)
    {
        switch(value.getValue())
        {
            case 0: return "scrollbar";
            case 1: return "panner";
            case 2: return "move";
            case 3: return "marquee";
            // Values outside 0 to 3 raise ArgumentException.
            default: throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String text, ScrollType[] result)
    {
        // Example: normalized "move" is found at position 2 and gives MOVE.
        switch(keywords.indexOf(StringUtils.normalize(text)))
        {
            case 0: result[0] = ScrollType.SCROLLBAR; return true;
            case 1: result[0] = ScrollType.PANNER; return true;
            case 2: result[0] = ScrollType.MOVE; return true;
            case 3: result[0] = ScrollType.MARQUEE; return true;
            // result[0] is not touched when nothing matches.
            default: return false;
        }
    }
}
