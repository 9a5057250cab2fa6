/*
 * Maps text alignment constants to and from the keywords left, center, right, leftwards and
 * rightwards. toCssString reads the enum's numeric code, while tryParse looks up the normalized
 * text in a five-entry table and turns its position into a constant. The two methods share only
 * the keyword spellings.
 */
package com.belvovio.parser.internal.css.converters;

import com.belvovio.parser.internal.engine.html.rendering.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.engine.html.rendering.internal.collections.ElementTypeTable;
import com.belvovio.parser.internal.engine.html.rendering.internal.style.TextAlign;
import com.belvovio.parser.internal.engine.html.rendering.internal.util.StringUtils;

class TextAlignConverter3 extends ValueConverter<TextAlign> {
    /**
     * Codes 0 to 4 follow the same order as the keyword table. A code outside that range throws
     * ArgumentException.
     */
    @Override
    public String toCssString(TextAlign value) {
        switch (value.getValue()) {
            case 0:
                return "left";

            case 1:
                return "center";

            case 2:
                return "right";

            case 3:
                return "leftwards";

            case 4:
                return "rightwards";

            default:
                throw new ArgumentException("value");
        }
    }

    /**
     * tryParse switches on the position in this table, so inserting a keyword in the middle shifts
     * every later case.
     */
    private static final ElementTypeTable keywords = new ElementTypeTable(
            "left",
            "center",
            "right",
            "leftwards",
            "rightwards");

    /**
     * For example, "rightwards" is at index 4, so result[0] becomes RIGHTWARDS and true is
     * returned. An unknown word returns false and result[0] is not written.
     */
    @Override
    public boolean tryParse(String txt, TextAlign[] result) {
        switch (keywords.indexOf(StringUtils.normalize(txt))) {
            case 0:
                result[0] = TextAlign.LEFT;
                return true;

            case 1:
                result[0] = TextAlign.CENTER;
                return true;

            case 2:
                result[0] = TextAlign.RIGHT;
                return true;

            case 3:
                result[0] = TextAlign.LEFTWARDS;
                return true;

            case 4:
                result[0] = TextAlign.RIGHTWARDS;
                return true;

            default:
                return false;

        }
    }
}
