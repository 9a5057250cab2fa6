/*
 * Translates ruby-position values between the RubyPosition enum and their CSS keywords.
 * Serializing switches on the enum's numeric code. Parsing normalizes the text, looks up its index
 * in a keyword table and switches on that index. When a keyword is added, both switches and the
 * table must be updated to match.
 */
package com.belvovio.parser.internal.css.converters;

import com.belvovio.parser.internal.engine.html.rendering.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.engine.html.rendering.internal.collections.ElementTypeTable;
import com.belvovio.parser.internal.engine.html.rendering.internal.style.RubyPosition;
import com.belvovio.parser.internal.engine.html.rendering.internal.util.StringUtils;

class RubyPositionConverter extends ValueConverter<RubyPosition> {
    /**
     * Codes 0 through 4 map to auto, alphabetic, below, left and right. Any other code throws
     * ArgumentException, and a null value fails at getValue().
     */
    @Override
    public String toCssString(RubyPosition value) {
        switch (value.getValue()) {
            case 0:
                return "auto";

            case 1:
                return "alphabetic";

            case 2:
                return "below";

            case 3:
                return "left";

            case 4:
                return "right";

            default:
                throw new ArgumentException("value");
        }
    }

    /**
     * Entries are listed in the same order as the codes in toCssString, so index and code agree
     * here. tryParse's case labels depend on position in this table, not on getValue().
     */
    private static final ElementTypeTable keywords = new ElementTypeTable(
            "auto",
            "alphabetic",
            "below",
            "left",
            "right");

    /**
     * For example, "below" is found at index 2, so result[0] becomes BELOW and true is returned.
     * Text outside the table reaches the default case, which returns false without writing
     * result[0].
     */
    @Override
    public boolean tryParse(String txt, RubyPosition[] result) {
        switch (keywords.indexOf(StringUtils.normalize(txt))) {
            case 0:
                result[0] = RubyPosition.AUTO;
                return true;

            case 1:
                result[0] = RubyPosition.ALPHABETIC;
                return true;

            case 2:
                result[0] = RubyPosition.BELOW;
                return true;

            case 3:
                result[0] = RubyPosition.LEFT;
                return true;

            case 4:
                result[0] = RubyPosition.RIGHT;
                return true;

            default:
                return false;

        }
    }
}
