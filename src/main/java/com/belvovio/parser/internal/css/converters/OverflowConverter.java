/*
 * Converts overflow keywords to Overflow constants and back. tryParse maps the position of a table
 * entry, while format maps the constant's numeric value. The two orders are not the same, so each
 * direction has its own case list.
 */
package com.belvovio.parser.internal.css.converters;

import com.belvovio.parser.internal.markup.html.core.internal.collections.ElementTypeTable;
import com.belvovio.parser.internal.markup.html.core.internal.text.StringUtils;
import com.belvovio.parser.internal.markup.html.core.internal.style.Overflow;
import com.belvovio.parser.internal.markup.html.core.internal.Exceptions.ArgumentException;

class OverflowConverter extends CssEnumConverter<Overflow>
{
    // keyword order differs from the value order used in format
    private final static ElementTypeTable keywords = new ElementTypeTable(
        "auto", "hidden", "scroll", "visible"
    );

    @Override
    public String format(Overflow value)
    {
        // Here 0 is "visible" and 3 is "auto". This is the reverse of their table positions, while
        // "hidden" and "scroll" keep 1 and 2 in both.
        switch(value.getValue())
        {
            case 0: return "visible";
            case 1: return "hidden";
            case 2: return "scroll";
            case 3: return "auto";
            default: throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String text, Overflow[] result)
    {
        // Example: normalized "auto" is at position 0 and becomes AUTO.
        switch(keywords.indexOf(StringUtils.normalize(text)))
        {
            case 0: result[0] = Overflow.AUTO; return true;
            case 1: result[0] = Overflow.HIDDEN; return true;
            case 2: result[0] = Overflow.SCROLL; return true;
            case 3: result[0] = Overflow.VISIBLE; return true;
            // When nothing matches, result[0] is not written and false is returned.
            default: return false;
        }
    }
}
