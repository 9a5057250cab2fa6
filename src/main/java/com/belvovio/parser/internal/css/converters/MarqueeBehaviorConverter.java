/*
 * Maps marquee behaviour keywords to MarqueeBehavior constants and back. tryParse uses the
 * keyword's position in a static table and format uses the constant's numeric value, and both
 * follow the same 0 to 2 order.
 */
package com.belvovio.parser.internal.css.converters;

import com.belvovio.parser.internal.markup.html.core.internal.collections.ElementTypeTable;
import com.belvovio.parser.internal.markup.html.core.internal.text.StringUtils;
import com.belvovio.parser.internal.markup.html.core.internal.style.MarqueeBehavior;
import com.belvovio.parser.internal.markup.html.core.internal.Exceptions.ArgumentException;

class MarqueeBehaviorConverter extends CssEnumConverter<MarqueeBehavior>
{
    /**
     * Positions here match the format cases: "slide" is position 1 and case 1.
     */
    private final static ElementTypeTable keywords = new ElementTypeTable(
        "scroll", "slide", "alternate"
    );

    @Override
    public String format(MarqueeBehavior value)
    {
        switch(value.getValue())
        {
            case 0: return "scroll";
            case 1: return "slide";
            case 2: return "alternate";
            // Values outside 0 to 2 raise ArgumentException.
            default: throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String text, MarqueeBehavior[] result)
    {
        switch(keywords.indexOf(StringUtils.normalize(text)))
        {
            case 0: result[0] = MarqueeBehavior.SCROLL; return true;
            case 1: result[0] = MarqueeBehavior.SLIDE; return true;
            case 2: result[0] = MarqueeBehavior.ALTERNATE; return true;
            // result[0] is not written when the text matches nothing.
            default: return false;
        }
    }
}
