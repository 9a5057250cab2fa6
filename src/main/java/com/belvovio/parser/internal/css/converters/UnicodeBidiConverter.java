/*
 * Converts unicode-bidi values between the UnicodeBidi enum and the keywords normal, embed and
 * bidi-override. toCssString switches on the enum's numeric code. tryParse normalizes the text and
 * switches on its index in a three-entry table, writing the constant into the caller's one-element
 * array.
 */
package com.belvovio.parser.internal.css.converters;

import com.belvovio.parser.internal.engine.html.rendering.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.engine.html.rendering.internal.collections.ElementTypeTable;
import com.belvovio.parser.internal.engine.html.rendering.internal.style.UnicodeBidi;
import com.belvovio.parser.internal.engine.html.rendering.internal.util.StringUtils;

class UnicodeBidiConverter extends ValueConverter<UnicodeBidi> {
    @Override
    public String toCssString(UnicodeBidi value) {
        // Codes 0 to 2 follow the table order. A code outside that range throws ArgumentException.
        switch (value.getValue()) {
            case 0:
                return "normal";

            case 1:
                return "embed";

            case 2:
                return "bidi-override";

            default:
                throw new ArgumentException("value");
        }
    }

    private static final ElementTypeTable keywords = new ElementTypeTable(
            "normal",
            "embed",
            "bidi-override");

    /**
     * For example, "bidi-override" is at index 2, which sets BIDI_OVERRIDE and returns true. Text
     * not in the table returns false with result[0] unwritten.
     */
    @Override
    public boolean tryParse(String txt, UnicodeBidi[] result) {
        switch (keywords.indexOf(StringUtils.normalize(txt))) {
            case 0:
                result[0] = UnicodeBidi.NORMAL;
                return true;

            case 1:
                result[0] = UnicodeBidi.EMBED;
                return true;

            case 2:
                result[0] = UnicodeBidi.BIDI_OVERRIDE;
                return true;

            default:
                return false;

        }
    }
}
