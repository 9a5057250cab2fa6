/*
 * Converts the nine break keywords to and from BreakValue values. Parsing lowercases the text and
 * maps its position in the keyword table to a constant, and formatting switches on the value's
 * code. The table and format's switch share one order from auto through avoid-column.
 */
package com.belvovio.parser.internal.css.converters;

import com.belvovio.parser.internal.css.engine.core.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.css.engine.core.internal.om.ElementTypeTable;
import com.belvovio.parser.internal.css.engine.core.internal.values.BreakValue;
import com.belvovio.parser.internal.css.engine.core.internal.util.StringUtils;

class BreakValueConverter extends CssEnumConverter<BreakValue> {

    /**
     * Because this order matches format's codes, a keyword's index is also the code format turns
     * back into it. For example, "avoid-page" sits at index 7 in both.
     */
    private static final ElementTypeTable keywords =
            new ElementTypeTable(new String[]{
                    "auto",
                    "always",
                    "avoid",
                    "left",
                    "right",
                    "page",
                    "column",
                    "avoid-page",
                    "avoid-column",
            });

    @Override
    public String format(BreakValue breakValue) {
        // Codes 0 to 8 are accepted; anything else throws ArgumentException rather than producing
        // a fallback keyword.
        switch (breakValue.getValue()) {
            case 0:
                return "auto";
            case 1:
                return "always";
            case 2:
                return "avoid";
            case 3:
                return "left";
            case 4:
                return "right";
            case 5:
                return "page";
            case 6:
                return "column";
            case 7:
                return "avoid-page";
            case 8:
                return "avoid-column";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String str, BreakValue[] breakValueArr) {
        // Whole-string lookup means "avoid-column" matches only as one keyword at index 8, never
        // as "avoid" followed by more text. For example, "Page" lowercases to index 5 and stores
        // PAGE. A miss returns false without touching the array.
        switch (keywords.indexOf(StringUtils.toLowerInvariant(str))) {
            case 0:
                breakValueArr[0] = BreakValue.AUTO;
                return true;
            case 1:
                breakValueArr[0] = BreakValue.ALWAYS;
                return true;
            case 2:
                breakValueArr[0] = BreakValue.AVOID;
                return true;
            case 3:
                breakValueArr[0] = BreakValue.LEFT;
                return true;
            case 4:
                breakValueArr[0] = BreakValue.RIGHT;
                return true;
            case 5:
                breakValueArr[0] = BreakValue.PAGE;
                return true;
            case 6:
                breakValueArr[0] = BreakValue.COLUMN;
                return true;
            case 7:
                breakValueArr[0] = BreakValue.AVOID_PAGE;
                return true;
            case 8:
                breakValueArr[0] = BreakValue.AVOID_COLUMN;
                return true;
            default:
                return false;
        }
    }

}
