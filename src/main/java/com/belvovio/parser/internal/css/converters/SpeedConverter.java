/*
 * Maps speed keywords to Speed constants and back. tryParse uses the position of the normalized
 * text in the table, and format uses the constant's numeric value. Both follow the order slow,
 * normal, fast.
 */
package com.belvovio.parser.internal.css.converters;

import com.belvovio.parser.internal.markup.html.core.internal.collections.ElementTypeTable;
import com.belvovio.parser.internal.markup.html.core.internal.text.StringUtils;
import com.belvovio.parser.internal.markup.html.core.internal.style.Speed;
import com.belvovio.parser.internal.markup.html.core.internal.Exceptions.ArgumentException;

class SpeedConverter extends CssEnumConverter<Speed>
{
    private final static ElementTypeTable keywords = new ElementTypeTable(
        "slow", "normal", "fast"
    );

    @Override
    public String format(Speed value)
    {
        // A null value throws NullPointerException at getValue.
        switch(value.getValue())
        {
            case 0: return "slow";
            case 1: return "normal";
            case 2: return "fast";
            // Values outside 0 to 2 raise ArgumentException.
            default: throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String text, Speed[] result)
    {
        // Example: normalized "fast" is found at position 2, which gives FAST.
        switch(keywords.indexOf(StringUtils.normalize(text)))
        {
            case 0: result[0] = Speed.SLOW; return true;
            case 1: result[0] = Speed.NORMAL; return true;
            case 2: result[0] = Speed.FAST; return true;
            // On a miss, result[0] keeps its prior content.
            default: return false;
        }
    }
}
