/*
 * Converts WritingMode values to and from horizontal-tb, vertical-rl and vertical-lr for
 * CssEnumConverter. format maps getValue codes 0 to 2 to keywords and throws ArgumentException for
 * any other code. tryParse stores the constant matching the normalized text in value[0].
 */
package com.belvovio.parser.internal.css.converters;

import com.belvovio.parser.internal.vendor.html.css.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.vendor.html.css.internal.lookup.ElementTypeTable;
import com.belvovio.parser.internal.vendor.html.css.internal.text.StringUtils;
import com.belvovio.parser.internal.vendor.html.css.internal.values.WritingMode;

class WritingModeConverter extends CssEnumConverter<WritingMode>
{
    /**
     * The order matches format's codes, so "vertical-lr" is code 2 and position 2; the tryParse
     * cases depend on it.
     */
    private final static ElementTypeTable keywords = new ElementTypeTable("horizontal-tb", "vertical-rl", "vertical-lr");

    @Override
    public String format(WritingMode value)
    {
        switch (value.getValue())
        {
            case 0:
                return "horizontal-tb";

            case 1:
                return "vertical-rl";

            case 2:
                return "vertical-lr";

            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String text, WritingMode[] value)
    {
        // A match writes value[0], so the array needs at least one element; unknown text returns
        // false and writes nothing.
        switch (keywords.indexOf(StringUtils.normalize(text)))
        {
            case 0:
                value[0] = WritingMode.HORIZONTAL_TB;
                return true;

            case 1:
                value[0] = WritingMode.VERTICAL_RL;
                return true;

            case 2:
                value[0] = WritingMode.VERTICAL_LR;
                return true;

            default:
                return false;
        }
    }
}
