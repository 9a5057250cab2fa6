/*
 * Maps play direction keywords to PlayDirection constants and back. tryParse uses the keyword's
 * table position and format uses the constant's numeric value, and both put reverse at 0 and
 * forward at 1.
 */
package com.belvovio.parser.internal.css.converters;

import com.belvovio.parser.internal.markup.html.core.internal.collections.ElementTypeTable;
import com.belvovio.parser.internal.markup.html.core.internal.text.StringUtils;
import com.belvovio.parser.internal.markup.html.core.internal.style.PlayDirection;
import com.belvovio.parser.internal.markup.html.core.internal.Exceptions.ArgumentException;

class PlayDirectionConverter extends CssEnumConverter<PlayDirection>
{
    /**
     * "reverse" comes first here, so position 0 means REVERSE in tryParse.
     */
    private final static ElementTypeTable keywords = new ElementTypeTable(
        "reverse", "forward"
    );

    @Override
    public String format(PlayDirection value)
    {
        switch(value.getValue())
        {
            case 0: return "reverse";
            case 1: return "forward";
            // Values other than 0 or 1 raise ArgumentException.
            default: throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String text, PlayDirection[] result)
    {
        // Example: normalized "forward" is found at position 1, which gives FORWARD.
        switch(keywords.indexOf(StringUtils.normalize(text)))
        {
            case 0: result[0] = PlayDirection.REVERSE; return true;
            case 1: result[0] = PlayDirection.FORWARD; return true;
            // No match leaves result[0] unchanged.
            default: return false;
        }
    }
}
