/*
 * Converts the ten border-style keywords to and from BorderStyle2 values. tryParse lowercases the
 * text, finds its position in an alphabetically sorted keyword table and picks the constant by
 * name for that position. format switches on the value's code in a different order, starting none,
 * hidden, dotted. Because the two orders differ, adding a style means placing it separately in
 * each.
 */
package com.belvovio.parser.internal.css.converters;

import com.belvovio.parser.internal.css.engine.core.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.css.engine.core.internal.om.ElementTypeTable;
import com.belvovio.parser.internal.css.engine.core.internal.values.BorderStyle2;
import com.belvovio.parser.internal.css.engine.core.internal.util.StringUtils;

class BorderStyleConverter2 extends CssEnumConverter<BorderStyle2> {

    /**
     * These keywords are in alphabetical order, so positions here do not line up with format's
     * codes. For example, "solid" is index 9 here, while format's code 9 gives "outset". Inserting
     * a keyword shifts every later index, and each case in tryParse must shift with it.
     */
    private static final ElementTypeTable keywords =
            new ElementTypeTable(new String[]{
                    "dashed",
                    "dotted",
                    "double",
                    "groove",
                    "hidden",
                    "inset",
                    "none",
                    "outset",
                    "ridge",
                    "solid",
            });

    @Override
    public String format(BorderStyle2 borderStyle2) {
        // Codes 0 to 9 map to none, hidden, dotted, dashed, solid, double, groove, ridge, inset
        // and outset; any other code throws ArgumentException.
        switch (borderStyle2.getValue()) {
            case 0:
                return "none";
            case 1:
                return "hidden";
            case 2:
                return "dotted";
            case 3:
                return "dashed";
            case 4:
                return "solid";
            case 5:
                return "double";
            case 6:
                return "groove";
            case 7:
                return "ridge";
            case 8:
                return "inset";
            case 9:
                return "outset";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String str, BorderStyle2[] borderStyle2Arr) {
        // Each case is keyed by alphabetical position. For example, "Inset" lowercases to "inset"
        // at index 5 and stores INSET. Unknown text returns false and writes nothing.
        switch (keywords.indexOf(StringUtils.toLowerInvariant(str))) {
            case 0:
                borderStyle2Arr[0] = BorderStyle2.DASHED;
                return true;
            case 1:
                borderStyle2Arr[0] = BorderStyle2.DOTTED;
                return true;
            case 2:
                borderStyle2Arr[0] = BorderStyle2.DOUBLE;
                return true;
            case 3:
                borderStyle2Arr[0] = BorderStyle2.GROOVE;
                return true;
            case 4:
                borderStyle2Arr[0] = BorderStyle2.HIDDEN;
                return true;
            case 5:
                borderStyle2Arr[0] = BorderStyle2.INSET;
                return true;
            case 6:
                borderStyle2Arr[0] = BorderStyle2.NONE;
                return true;
            case 7:
                borderStyle2Arr[0] = BorderStyle2.OUTSET;
                return true;
            case 8:
                borderStyle2Arr[0] = BorderStyle2.RIDGE;
                return true;
            case 9:
                borderStyle2Arr[0] = BorderStyle2.SOLID;
                return true;
            default:
                return false;
        }
    }
}
