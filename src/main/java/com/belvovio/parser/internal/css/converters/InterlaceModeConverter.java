/*
 * Converts image interlace settings between the InterlaceMode enum and CSS keyword text, in both
 * directions. toCssString picks a keyword from the enum's numeric code. tryParse normalizes the
 * input, finds its index in a keyword table and maps that index back to a constant, so each
 * direction uses its own ordering.
 */
package com.belvovio.parser.internal.css.converters;

import com.belvovio.parser.internal.engine.html.rendering.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.engine.html.rendering.internal.imaging.InterlaceMode;
import com.belvovio.parser.internal.engine.html.rendering.internal.collections.ElementTypeTable;
import com.belvovio.parser.internal.engine.html.rendering.internal.util.StringUtils;

class InterlaceModeConverter extends ValueConverter<InterlaceMode> {
    /**
     * Code 0 gives the "progressive" field and code 1 gives the "interlace" field. Any other code
     * throws ArgumentException naming "value".
     */
    @Override
    public String toCssString(InterlaceMode value) {
        switch (value.getValue()) {
            case 0:
                return progressiveValue;

            case 1:
                return interlaceValue;

            default:
                throw new ArgumentException("value");
        }
    }

    private static final String progressiveValue = "progressive";
    private static final String interlaceValue = "interlace";

    /**
     * The order matters because tryParse maps index 0 to INTERLACE and index 1 to PROGRESSIVE, the
     * reverse of the order in toCssString.
     */
    private static final ElementTypeTable keywords = new ElementTypeTable(
            "interlace",
            "progressive");

    /**
     * Only result[0] is written, and only on a match; text outside the table returns false and
     * leaves the array untouched.
     */
    @Override
    public boolean tryParse(String txt, InterlaceMode[] result) {
        switch (keywords.indexOf(StringUtils.normalize(txt))) {
            case 0:
                result[0] = InterlaceMode.INTERLACE;
                return true;

            case 1:
                result[0] = InterlaceMode.PROGRESSIVE;
                return true;

            default:
                return false;

        }

    }
}
