/*
 * Maps page orientation keywords to PageOrientation constants and back. Parsing uses the position
 * of the normalized text in a two-entry table, and formatting uses the constant's numeric value.
 * Both put portrait at 0 and landscape at 1.
 */
package com.belvovio.parser.internal.css.converters;

import com.belvovio.parser.internal.markup.html.core.internal.collections.ElementTypeTable;
import com.belvovio.parser.internal.markup.html.core.internal.text.StringUtils;
import com.belvovio.parser.internal.markup.html.core.internal.page.PageOrientation;
import com.belvovio.parser.internal.markup.html.core.internal.Exceptions.ArgumentException;

class PageOrientationConverter2 extends CssEnumConverter<PageOrientation>
{
    private final static ElementTypeTable keywords = new ElementTypeTable(
        "portrait", "landscape"
    );

    @Override
    public String format(PageOrientation value)
    {
        // A null value throws NullPointerException here.
        switch(value.getValue())
        {
            case 0: return "portrait";
            case 1: return "landscape";
            // Any value other than 0 or 1 raises ArgumentException.
            default: throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String text, PageOrientation[] result)
    {
        // Example: normalized "landscape" is found at position 1 and gives LANDSCAPE.
        switch(keywords.indexOf(StringUtils.normalize(text)))
        {
            case 0: result[0] = PageOrientation.PORTRAIT; return true;
            case 1: result[0] = PageOrientation.LANDSCAPE; return true;
            // result[0] is written only on a match.
            default: return false;
        }
    }
}
