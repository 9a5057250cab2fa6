/*
 * Converts TextJustify values to and from seven keywords, auto through kashida, for
 * CssEnumConverter. format maps the numeric code from getValue to its keyword. tryParse normalizes
 * the text, finds its position in a fixed table and writes the matching constant into the caller's
 * one-slot array.
 */
package com.belvovio.parser.internal.css.converters;

import com.belvovio.parser.internal.vendor.html.css.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.vendor.html.css.internal.lookup.ElementTypeTable;
import com.belvovio.parser.internal.vendor.html.css.internal.text.StringUtils;
import com.belvovio.parser.internal.vendor.html.css.internal.values.TextJustify;

class TextJustifyConverter extends CssEnumConverter<TextJustify> {
    /**
     * The list order equals format's codes, so "distribute" is code 5 and position 5; the tryParse
     * cases depend on that order.
     */
    private final static ElementTypeTable keywords =
            new ElementTypeTable("auto", "none", "inter-word", "inter-ideograph", "inter-cluster", "distribute", "kashida");

    @Override
    public String format(TextJustify value) {
        // Codes 0 to 6 each map to one keyword; any other code throws ArgumentException.
        switch (value.getValue()) {
            case 0:
                return "auto";

            case 1:
                return "none";

            case 2:
                return "inter-word";

            case 3:
                return "inter-ideograph";

            case 4:
                return "inter-cluster";

            case 5:
                return "distribute";

            case 6:
                return "kashida";

            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String text, TextJustify[] value) {
        // The keyword's position picks the constant stored in value[0]; unknown text returns false
        // and leaves the array as the caller set it.
        switch (keywords.indexOf(StringUtils.normalize(text))) {
            case 0:
                value[0] = TextJustify.AUTO;
                return true;

            case 1:
                value[0] = TextJustify.NONE;
                return true;

            case 2:
                value[0] = TextJustify.INTER_WORD;
                return true;

            case 3:
                value[0] = TextJustify.INTER_IDEOGRAPH;
                return true;

            case 4:
                value[0] = TextJustify.INTER_CLUSTER;
                return true;

            case 5:
                value[0] = TextJustify.DISTRIBUTE;
                return true;

            case 6:
                value[0] = TextJustify.KASHIDA;
                return true;

            default:
                return false;
        }
    }
}
