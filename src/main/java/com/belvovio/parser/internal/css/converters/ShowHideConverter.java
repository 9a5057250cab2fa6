/*
 * Converts ShowHide values to and from the keywords "show" and "hide". tryParse normalizes text,
 * looks it up in the keyword table and maps the index to a constant. format works from the value's
 * numeric code instead, so its case order is independent of the table's order.
 */
package com.belvovio.parser.internal.css.converters;

import com.belvovio.parser.internal.css.style.impl.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.css.style.impl.internal.om.ElementTypeTable;
import com.belvovio.parser.internal.css.style.impl.internal.util.StringUtils;

/**
 * Converts show/hide value to CSS string.
 * 
 */
class ShowHideConverter extends CssEnumConverter<com.belvovio.parser.internal.css.style.impl.internal.types.ShowHide>
{
    /**
     * "hide" is index 0 and "show" index 1, matching tryParse's cases.
     */
    private static final com.belvovio.parser.internal.css.style.impl.internal.om.ElementTypeTable keywords =
        new ElementTypeTable(
            "hide",
            "show");

    @Override
    public String format(com.belvovio.parser.internal.css.style.impl.internal.types.ShowHide value)
    {
        // Code 0 returns "show" and code 1 returns "hide"; any other code throws, and a null value
        // fails at getValue.
        switch (value.getValue())
        {
            case 0:
                return "show";
            case 1:
                return "hide";
            default:
                throw new ArgumentException("value");
        }
    }

    /**
     * Writes HIDE or SHOW into result[0] and returns true, or returns false and writes nothing.
     */
    @Override
    public boolean tryParse(String text, com.belvovio.parser.internal.css.style.impl.internal.types.ShowHide[] result)
    {
        switch (keywords.indexOf(StringUtils.normalize(text)))
        {
            case 0: // "hide"
                result[0] = com.belvovio.parser.internal.css.style.impl.internal.types.ShowHide.HIDE;
                return true;
            case 1: // "show"
                result[0] = com.belvovio.parser.internal.css.style.impl.internal.types.ShowHide.SHOW;
                return true;
            default: 
                return false;
        }
    }
}
