/*
 * Maps page marks keywords to PageMarks constants and back. The table position used in tryParse
 * and the numeric value used in format share the order crop, cross, none.
 */
package com.belvovio.parser.internal.css.converters;

import com.belvovio.parser.internal.markup.html.core.internal.collections.ElementTypeTable;
import com.belvovio.parser.internal.markup.html.core.internal.text.StringUtils;
import com.belvovio.parser.internal.markup.html.core.internal.style.PageMarks;
import com.belvovio.parser.internal.markup.html.core.internal.Exceptions.ArgumentException;

class PageMarksConverter extends CssEnumConverter<PageMarks>
{
    /**
     * Position 2, "none", must line up with case 2 in both switches.
     */
    private final static ElementTypeTable keywords = new ElementTypeTable(
        "crop", "cross", "none"
    );

    @Override
    public String format(PageMarks value)
    {
        switch(value.getValue())
        {
            case 0: return "crop";
            case 1: return "cross";
            case 2: return "none";
            // Values outside 0 to 2 raise ArgumentException.
            default: throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String text, PageMarks[] result)
    {
        // Example: normalized "cross" is found at position 1, which gives CROSS.
        switch(keywords.indexOf(StringUtils.normalize(text)))
        {
            case 0: result[0] = PageMarks.CROP; return true;
            case 1: result[0] = PageMarks.CROSS; return true;
            case 2: result[0] = PageMarks.NONE; return true;
            // Unmatched text leaves result[0] alone.
            default: return false;
        }
    }
}
