/*
 * Converts pan keywords to Pan values and back. format reads the number from getValue and returns
 * the keyword in that position. tryParse normalizes the text, finds its index in the table and
 * stores the matching constant in the caller's array, returning whether any keyword matched.
 */
package com.belvovio.parser.internal.css.converters;

import com.belvovio.parser.internal.vendor.html.engine.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.vendor.html.engine.internal.collections.ElementTypeTable;
import com.belvovio.parser.internal.vendor.html.engine.internal.values.Pan;
import com.belvovio.parser.internal.vendor.html.engine.internal.util.StringUtils;

class PanConverter extends CssEnumConverter<Pan> {
    /**
     * Keyword positions 0 to 10 are also the numeric values used by format. For example, "center"
     * is index 4 and value 4, so inserting an entry shifts every later mapping.
     */
    private static final ElementTypeTable lookup = new ElementTypeTable("left-side", "far-left", "left", "center-left", "center", "center-right", "right", "far-right", "right-side", "leftwards", "rightwards");

    @Override
    public String format(Pan value) {
        // For example, a value of 7 yields "far-right", which tryParse maps back to FAR_RIGHT
        // through index 7.
        switch (value.getValue()) {
            case 0:
                return "left-side";
            case 1:
                return "far-left";
            case 2:
                return "left";
            case 3:
                return "center-left";
            case 4:
                return "center";
            case 5:
                return "center-right";
            case 6:
                return "right";
            case 7:
                return "far-right";
            case 8:
                return "right-side";
            case 9:
                return "leftwards";
            case 10:
                return "rightwards";
            default:
                // Values outside 0 to 10 have no keyword and raise an exception naming the value
                // parameter.
                throw new ArgumentException("value");
        }
    }

    /**
     * result acts as an out parameter of length at least one. Its first slot is written only on a
     * match, and the boolean tells the caller whether to read it.
     */
    @Override
    public boolean tryParse(String text, Pan[] result) {
        // The positional keywords come first at 0 to 8, and "leftwards" and "rightwards" take 9
        // and 10.
        switch (lookup.indexOf(StringUtils.normalize(text))) {
            case 0:
                result[0] = Pan.LEFT_SIDE;
                return true;
            case 1:
                result[0] = Pan.FAR_LEFT;
                return true;
            case 2:
                result[0] = Pan.LEFT;
                return true;
            case 3:
                result[0] = Pan.CENTER_LEFT;
                return true;
            case 4:
                result[0] = Pan.CENTER;
                return true;
            case 5:
                result[0] = Pan.CENTER_RIGHT;
                return true;
            case 6:
                result[0] = Pan.RIGHT;
                return true;
            case 7:
                result[0] = Pan.FAR_RIGHT;
                return true;
            case 8:
                result[0] = Pan.RIGHT_SIDE;
                return true;
            case 9:
                result[0] = Pan.LEFTWARDS;
                return true;
            case 10:
                result[0] = Pan.RIGHTWARDS;
                return true;
            default:
                // An index not covered above, as for text outside the table, leaves result[0] as
                // it was.
                return false;
        }
    }
}
