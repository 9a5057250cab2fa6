/*
 * Converts TextCompression values to and from auto, compress, use-glyphs and no-compress for
 * CssEnumConverter. format turns getValue codes 0 to 3 into keywords and throws ArgumentException
 * for any other code. tryParse looks up the normalized text and writes the matching constant into
 * value[0].
 */
package com.belvovio.parser.internal.css.converters;

import com.belvovio.parser.internal.vendor.html.css.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.vendor.html.css.internal.lookup.ElementTypeTable;
import com.belvovio.parser.internal.vendor.html.css.internal.text.StringUtils;
import com.belvovio.parser.internal.vendor.html.css.internal.values.TextCompression;

class TextCompressionConverter
        extends CssEnumConverter<TextCompression> {
    /**
     * The list order equals format's codes, so "use-glyphs" is both code 2 and position 2; the
     * tryParse cases rely on these positions.
     */
    private final static ElementTypeTable keywords =
            new ElementTypeTable("auto", "compress", "use-glyphs", "no-compress");

    @Override
    public String format(TextCompression value) {
        switch (value.getValue()) {
            case 0:
                return "auto";

            case 1:
                return "compress";

            case 2:
                return "use-glyphs";

            case 3:
                return "no-compress";

            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String text, TextCompression[] value) {
        // A match overwrites value[0] and returns true; a keyword not in the table returns false
        // and writes nothing.
        switch (keywords.indexOf(StringUtils.normalize(text))) {
            case 0:
                value[0] = TextCompression.AUTO;
                return true;

            case 1:
                value[0] = TextCompression.COMPRESS;
                return true;

            case 2:
                value[0] = TextCompression.USE_GLYPHS;
                return true;

            case 3:
                value[0] = TextCompression.NO_COMPRESS;
                return true;

            default:
                return false;
        }
    }
}
