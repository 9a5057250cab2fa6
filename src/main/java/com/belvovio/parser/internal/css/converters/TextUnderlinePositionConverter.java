/*
 * Converts TextUnderlinePosition values to and from over, under, left and right for
 * CssEnumConverter. format maps getValue codes 0 to 3 to keywords and throws ArgumentException
 * otherwise. tryParse writes the constant for the normalized text's table position into value[0].
 */
package com.belvovio.parser.internal.css.converters;

import com.belvovio.parser.internal.vendor.html.css.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.vendor.html.css.internal.lookup.ElementTypeTable;
import com.belvovio.parser.internal.vendor.html.css.internal.text.StringUtils;
import com.belvovio.parser.internal.vendor.html.css.internal.values.TextUnderlinePosition;

class TextUnderlinePositionConverter extends CssEnumConverter<TextUnderlinePosition> {
    /**
     * The first two positions match format's codes, but the last two are swapped. "left" is
     * position 2 but code 3, and "right" is position 3 but code 2.
     */
    private final static ElementTypeTable keywords =
            new ElementTypeTable("over", "under", "left", "right");

    @Override
    public String format(TextUnderlinePosition value) {
        switch (value.getValue()) {
            case 0:
                return "over";

            case 1:
                return "under";

            case 2:
                return "right";

            case 3:
                return "left";

            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String text, TextUnderlinePosition[] value) {
        // The cases are keyword positions; a miss returns false and leaves value[0] as it was.
        switch (keywords.indexOf(StringUtils.normalize(text))) {
            case 0:
                value[0] = TextUnderlinePosition.OVER;
                return true;

            case 1:
                value[0] = TextUnderlinePosition.UNDER;
                return true;

            case 2:
                value[0] = TextUnderlinePosition.LEFT;
                return true;

            case 3:
                value[0] = TextUnderlinePosition.RIGHT;
                return true;

            default:
                return false;
        }
    }
}
