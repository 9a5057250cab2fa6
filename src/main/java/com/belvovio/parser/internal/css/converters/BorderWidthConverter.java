/*
 * Converts the thin, medium and thick border-width keywords to and from BorderWidth values. The
 * parse table is alphabetical (medium, thick, thin), while format's codes run thin, medium, thick,
 * so the two mappings differ.
 */
package com.belvovio.parser.internal.css.converters;

import com.belvovio.parser.internal.css.engine.core.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.css.engine.core.internal.om.ElementTypeTable;
import com.belvovio.parser.internal.css.engine.core.internal.values.BorderWidth;
import com.belvovio.parser.internal.css.engine.core.internal.util.StringUtils;

class BorderWidthConverter extends CssEnumConverter<BorderWidth> {

    /**
     * Alphabetical order puts medium at index 0 even though format gives code 0 to thin, so table
     * indices are not value codes.
     */
    private static final ElementTypeTable keywords =
            new ElementTypeTable(new String[]{
                    "medium",
                    "thick",
                    "thin",
            });

    @Override
    public String format(BorderWidth borderWidth) {
        // Codes 0, 1 and 2 give thin, medium and thick; any other code throws ArgumentException.
        switch (borderWidth.getValue()) {
            case 0:
                return "thin";
            case 1:
                return "medium";
            case 2:
                return "thick";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String str, BorderWidth[] borderWidthArr) {
        // "THIN" lowercases to index 2 and stores THIN; text not in the table returns false with
        // the array untouched.
        switch (keywords.indexOf(StringUtils.toLowerInvariant(str))) {
            case 0:
                borderWidthArr[0] = BorderWidth.MEDIUM;
                return true;
            case 1:
                borderWidthArr[0] = BorderWidth.THICK;
                return true;
            case 2:
                borderWidthArr[0] = BorderWidth.THIN;
                return true;
            default:
                return false;
        }
    }
}
