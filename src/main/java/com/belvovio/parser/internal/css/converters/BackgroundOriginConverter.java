/*
 * Converts background-origin keywords to and from BackgroundOrigin values, using a keyword table
 * for parsing and a switch on the value's code for formatting. Both list content-box first and
 * border-box last, the reverse of the background-clip converter.
 */
package com.belvovio.parser.internal.css.converters;

import com.belvovio.parser.internal.css.engine.core.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.css.engine.core.internal.om.ElementTypeTable;
import com.belvovio.parser.internal.css.engine.core.internal.values.BackgroundOrigin;
import com.belvovio.parser.internal.css.engine.core.internal.util.StringUtils;

class BackgroundOriginConverter extends CssEnumConverter<BackgroundOrigin> {

    /**
     * Index 0 here means content-box, while the background-clip table starts with border-box, so
     * cases copied between the two converters would swap the outer keywords.
     */
    private static final ElementTypeTable keywords =
            new ElementTypeTable(new String[]{
                    "content-box",
                    "padding-box",
                    "border-box",
            });

    @Override
    public String format(BackgroundOrigin backgroundOrigin) {
        // Codes 0 to 2 map to content-box, padding-box and border-box; any other code throws
        // ArgumentException.
        switch (backgroundOrigin.getValue()) {
            case 0:
                return "content-box";
            case 1:
                return "padding-box";
            case 2:
                return "border-box";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String str, BackgroundOrigin[] backgroundOriginArr) {
        // Only slot 0 of the array is written, so callers must pass an array of at least one
        // element. For example, "BORDER-BOX" lowercases to index 2 and yields BORDER_BOX.
        switch (keywords.indexOf(StringUtils.toLowerInvariant(str))) {
            case 0:
                backgroundOriginArr[0] = BackgroundOrigin.CONTENT_BOX;
                return true;
            case 1:
                backgroundOriginArr[0] = BackgroundOrigin.PADDING_BOX;
                return true;
            case 2:
                backgroundOriginArr[0] = BackgroundOrigin.BORDER_BOX;
                return true;
            default:
                return false;
        }
    }
}
