/*
 * Converts word-break values between the WordBreak enum and the keywords normal, break-all and
 * keep-all. Serializing switches on the enum's numeric code. Parsing normalizes the text and
 * switches on its index in a three-entry table with matching order.
 */
package com.belvovio.parser.internal.css.converters;

import com.belvovio.parser.internal.engine.html.rendering.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.engine.html.rendering.internal.collections.ElementTypeTable;
import com.belvovio.parser.internal.engine.html.rendering.internal.style.WordBreak;
import com.belvovio.parser.internal.engine.html.rendering.internal.util.StringUtils;

class WordBreakConverter extends ValueConverter<WordBreak> {
    @Override
    public String toCssString(WordBreak value) {
        // Codes 0 to 2 map to normal, break-all and keep-all. Any other code throws
        // ArgumentException.
        switch (value.getValue()) {
            case 0:
                return "normal";

            case 1:
                return "break-all";

            case 2:
                return "keep-all";

            default:
                throw new ArgumentException("value");
        }
    }

    private static final ElementTypeTable keywords = new ElementTypeTable(
            "normal",
            "break-all",
            "keep-all");

    /**
     * For example, "keep-all" is at index 2, which sets KEEP_ALL and returns true. Unmatched text
     * returns false and result[0] is not written.
     */
    @Override
    public boolean tryParse(String txt, WordBreak[] result) {
        switch (keywords.indexOf(StringUtils.normalize(txt))) {
            case 0:
                result[0] = WordBreak.NORMAL;
                return true;

            case 1:
                result[0] = WordBreak.BREAK_ALL;
                return true;

            case 2:
                result[0] = WordBreak.KEEP_ALL;
                return true;

            default:
                return false;

        }
    }
}
