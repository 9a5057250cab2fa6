/*
 * Converts TextAlign values to and from center, justify, left and right for CssEnumConverter.
 * format maps getValue codes 0 to 3 to keywords. tryParse looks the normalized text up in an
 * alphabetical table and writes the matching constant into value[0].
 */
package com.belvovio.parser.internal.css.converters;

import com.belvovio.parser.internal.vendor.html.css.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.vendor.html.css.internal.lookup.ElementTypeTable;
import com.belvovio.parser.internal.vendor.html.css.internal.text.StringUtils;
import com.belvovio.parser.internal.vendor.html.css.internal.values.TextAlign;

class TextAlignConverter2 extends CssEnumConverter<TextAlign>
{
    /**
     * The list is alphabetical, unlike format's codes: "left" is code 0 in format but position 2
     * here, and "center" is code 2 there but position 0 here.
     */
    private final static ElementTypeTable keywords = new ElementTypeTable("center", "justify", "left", "right");

    @Override
    public String format(TextAlign value)
    {
        switch (value.getValue())
        {
            case 0:
                return "left";

            case 1:
                return "right";

            case 2:
                return "center";

            case 3:
                return "justify";

            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String text, TextAlign[] value)
    {
        // Each case number is a position in keywords, not a TextAlign code; unmatched text returns
        // false without writing value[0].
        switch (keywords.indexOf(StringUtils.normalize(text)))
        {
            case 0:
                value[0] = TextAlign.CENTER;
                return true;

            case 1:
                value[0] = TextAlign.JUSTIFY;
                return true;

            case 2:
                value[0] = TextAlign.LEFT;
                return true;

            case 3:
                value[0] = TextAlign.RIGHT;
                return true;

            default:
                return false;
        }
    }
}
