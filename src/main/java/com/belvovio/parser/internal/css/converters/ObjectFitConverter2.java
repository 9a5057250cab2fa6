/*
 * Converts object-fit keywords to ObjectFit constants and back. Parsing looks up the normalized
 * text's position in a static keyword table, and formatting switches on the constant's numeric
 * value. Both follow the same 0 to 4 order.
 */
package com.belvovio.parser.internal.css.converters;

import com.belvovio.parser.internal.markup.html.core.internal.collections.ElementTypeTable;
import com.belvovio.parser.internal.markup.html.core.internal.text.StringUtils;
import com.belvovio.parser.internal.markup.html.core.internal.style.ObjectFit;
import com.belvovio.parser.internal.markup.html.core.internal.Exceptions.ArgumentException;

class ObjectFitConverter2 extends CssEnumConverter<ObjectFit>
{
    /**
     * Order matters: "scale-down" at position 4 must stay aligned with case 4 in both switches.
     */
    private final static ElementTypeTable keywords = new ElementTypeTable(
        "fill", "contain", "cover", "none", "scale-down"
    );

    @Override
    public String format(ObjectFit value)
    {
        switch(value.getValue())
        {
            case 0: return "fill";
            case 1: return "contain";
            case 2: return "cover";
            case 3: return "none";
            case 4: return "scale-down";
            // Unknown numeric values raise ArgumentException instead of producing text.
            default: throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String text, ObjectFit[] result)
    {
        // Example: normalized "cover" is found at position 2 and yields COVER.
        switch(keywords.indexOf(StringUtils.normalize(text)))
        {
            case 0: result[0] = ObjectFit.FILL; return true;
            case 1: result[0] = ObjectFit.CONTAIN; return true;
            case 2: result[0] = ObjectFit.COVER; return true;
            case 3: result[0] = ObjectFit.NONE; return true;
            case 4: result[0] = ObjectFit.SCALE_DOWN; return true;
            // No match leaves result[0] unchanged and returns false.
            default: return false;
        }
    }
}
