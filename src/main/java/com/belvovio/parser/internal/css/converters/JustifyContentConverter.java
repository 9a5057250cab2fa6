/*
 * Converts JustifyContent values to and from six keywords, flex-start through stretch, for
 * CssEnumConverter. format maps the numeric code from getValue to its keyword. tryParse normalizes
 * the text, finds its position in a fixed keyword table and writes the matching constant into the
 * caller's one-slot array. The class is public, so code outside this package can use it.
 */
package com.belvovio.parser.internal.css.converters;

import com.belvovio.parser.internal.vendor.html.css.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.vendor.html.css.internal.lookup.ElementTypeTable;
import com.belvovio.parser.internal.vendor.html.css.internal.text.StringUtils;
import com.belvovio.parser.internal.vendor.html.css.internal.values.JustifyContent;

public class JustifyContentConverter extends CssEnumConverter<JustifyContent>
{
    /**
     * Positions here equal format's codes, so "space-between" is position 3 and code 3; the
     * tryParse cases follow this order.
     */
    private final static ElementTypeTable keywords = new ElementTypeTable("flex-start", "flex-end", "center", "space-between", "space-around", "stretch");

    @Override
    public String format(JustifyContent value)
    {
        // Codes 0 to 5 each map to one keyword; any other code, negative ones included, throws
        // ArgumentException.
        switch (value.getValue())
        {
            case 0:
                return "flex-start";

            case 1:
                return "flex-end";

            case 2:
                return "center";

            case 3:
                return "space-between";

            case 4:
                return "space-around";

            case 5:
                return "stretch";

            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String text, JustifyContent[] value)
    {
        // The keyword's position picks the constant stored in value[0]; text not in the table
        // returns false and leaves the array as it was.
        switch (keywords.indexOf(StringUtils.normalize(text)))
        {
            case 0:
                value[0] = JustifyContent.FLEX_START;
                return true;

            case 1:
                value[0] = JustifyContent.FLEX_END;
                return true;

            case 2:
                value[0] = JustifyContent.CENTER;
                return true;

            case 3:
                value[0] = JustifyContent.SPACE_BETWEEN;
                return true;

            case 4:
                value[0] = JustifyContent.SPACE_AROUND;
                return true;

            case 5:
                value[0] = JustifyContent.STRETCH;
                return true;

            default:
                return false;
        }
    }
}
