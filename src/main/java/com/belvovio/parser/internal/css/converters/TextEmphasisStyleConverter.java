/*
 * Converts TextEmphasisStyle values to and from eight keywords, among them none, filled and open,
 * for CssEnumConverter. format maps getValue codes 0 to 7 to keywords and throws ArgumentException
 * for any other code. tryParse finds the normalized text's position in an alphabetical table and
 * writes the matching constant into value[0]. Each call handles a single keyword, so text holding
 * two words is looked up whole.
 */
package com.belvovio.parser.internal.css.converters;

import com.belvovio.parser.internal.vendor.html.css.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.vendor.html.css.internal.lookup.ElementTypeTable;
import com.belvovio.parser.internal.vendor.html.css.internal.text.StringUtils;
import com.belvovio.parser.internal.vendor.html.css.internal.values.TextEmphasisStyle;

class TextEmphasisStyleConverter
        extends CssEnumConverter<TextEmphasisStyle> {
    /**
     * The list is alphabetical, and no keyword has the same number here as in format. For example,
     * "none" is code 0 but position 4, and "sesame" is code 7 but position 6.
     */
    private final static ElementTypeTable keywords =
            new ElementTypeTable("circle", "dot", "double-circle", "filled", "none", "open", "sesame", "triangle");

    @Override
    public String format(TextEmphasisStyle value) {
        switch (value.getValue()) {
            case 0:
                return "none";

            case 1:
                return "filled";

            case 2:
                return "open";

            case 3:
                return "dot";

            case 4:
                return "circle";

            case 5:
                return "double-circle";

            case 6:
                return "triangle";

            case 7:
                return "sesame";

            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String text, TextEmphasisStyle[] value) {
        // Case numbers are positions in keywords. A match needs value to have at least one
        // element; a miss returns false and leaves value[0] untouched.
        switch (keywords.indexOf(StringUtils.normalize(text))) {
            case 0:
                value[0] = TextEmphasisStyle.CIRCLE;
                return true;

            case 1:
                value[0] = TextEmphasisStyle.DOT;
                return true;

            case 2:
                value[0] = TextEmphasisStyle.DOUBLE_CIRCLE;
                return true;

            case 3:
                value[0] = TextEmphasisStyle.FILLED;
                return true;

            case 4:
                value[0] = TextEmphasisStyle.NONE;
                return true;

            case 5:
                value[0] = TextEmphasisStyle.OPEN;
                return true;

            case 6:
                value[0] = TextEmphasisStyle.SESAME;
                return true;

            case 7:
                value[0] = TextEmphasisStyle.TRIANGLE;
                return true;

            default:
                return false;
        }
    }
}
