/*
 * Converts the normal and break-word keywords to WordWrap values and back. tryParse switches on
 * the normalized text's table index, and format switches on the numeric value, both in the same
 * order.
 */
package com.belvovio.parser.internal.css.converters;

import com.belvovio.parser.internal.vendor.html.engine.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.vendor.html.engine.internal.collections.ElementTypeTable;
import com.belvovio.parser.internal.vendor.html.engine.internal.values.WordWrap;
import com.belvovio.parser.internal.vendor.html.engine.internal.util.StringUtils;

class WordWrapConverter extends CssEnumConverter<WordWrap> {
    /**
     * "normal" is 0 and "break-word" is 1 in both switches.
     */
    private static final ElementTypeTable lookup = new ElementTypeTable("normal", "break-word");

    @Override
    public String format(WordWrap value) {
        switch (value.getValue()) {
            case 0:
                return "normal";
            case 1:
                return "break-word";
            default:
                // Any other number throws instead of producing text.
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String text, WordWrap[] result) {
        switch (lookup.indexOf(StringUtils.normalize(text))) {
            case 0:
                result[0] = WordWrap.NORMAL;
                return true;
            case 1:
                result[0] = WordWrap.BREAK_WORD;
                return true;
            default:
                // Unknown text returns false without writing into result.
                return false;
        }
    }
}
