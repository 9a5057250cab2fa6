/*
 * Converts the clear keywords to and from Clear values. tryParse looks up the lowercased text in
 * an alphabetical table (both, left, none, right), and format switches on codes ordered left,
 * right, both, none. A keyword's table index therefore differs from the code format uses for it.
 */
package com.belvovio.parser.internal.css.converters;

import com.belvovio.parser.internal.css.engine.core.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.css.engine.core.internal.om.ElementTypeTable;
import com.belvovio.parser.internal.css.engine.core.internal.values.Clear;
import com.belvovio.parser.internal.css.engine.core.internal.util.StringUtils;

class ClearConverter extends CssEnumConverter<Clear> {

    /**
     * Sorted alphabetically, so "both" is index 0 here while format gives code 0 to "left".
     */
    private static final ElementTypeTable keywords =
            new ElementTypeTable(new String[]{
                    "both",
                    "left",
                    "none",
                    "right",
            });

    @Override
    public String format(Clear clear) {
        // Codes 0 to 3 give left, right, both and none; any other code throws ArgumentException.
        switch (clear.getValue()) {
            case 0:
                return "left";
            case 1:
                return "right";
            case 2:
                return "both";
            case 3:
                return "none";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String str, Clear[] clearArr) {
        // For example, "NONE" lowercases to index 2 and stores NONE. When nothing matches, false
        // is returned and the array is left unchanged.
        switch (keywords.indexOf(StringUtils.toLowerInvariant(str))) {
            case 0:
                clearArr[0] = Clear.BOTH;
                return true;
            case 1:
                clearArr[0] = Clear.LEFT;
                return true;
            case 2:
                clearArr[0] = Clear.NONE;
                return true;
            case 3:
                clearArr[0] = Clear.RIGHT;
                return true;
            default:
                return false;
        }
    }
}
