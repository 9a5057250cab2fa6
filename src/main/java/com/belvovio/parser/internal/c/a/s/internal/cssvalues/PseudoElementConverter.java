/*
 * Maps sixteen pseudo-element and pseudo-class names to the codes 1 to 16 and back. tryParse
 * reports a miss through its false return rather than by exception. The table order differs from
 * the code order: before and after swap codes, marker at the end of the table takes code 5, and
 * every name from first to selection gets its position plus 2.
 */
package com.belvovio.parser.internal.c.a.s.internal.cssvalues;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.util.ObjectFactory;

public class PseudoElementConverter extends CssKeywordMapper {

    /**
     * There are sixteen names and none maps to code 0, so toText(0) throws.
     */
    private static final NameTable keywords = new NameTable("first-line", "first-letter", "before", "after", "first", "left", "right", "link", "visited", "focus", "active", "hover", "target", "default", "selection", "marker");

    @Override
    public String toText(int value) {
        // Codes start at 1, so 0 and anything above 16 fall to the default and throw.
        switch (value) {
            case 1:
                return "first-line";
            case 2:
                return "first-letter";
            case 3:
                return "after";
            case 4:
                return "before";
            case 5:
                return "marker";
            case 6:
                return "first";
            case 7:
                return "left";
            case 8:
                return "right";
            case 9:
                return "link";
            case 10:
                return "visited";
            case 11:
                return "focus";
            case 12:
                return "active";
            case 13:
                return "hover";
            case 14:
                return "target";
            case 15:
                return "default";
            case 16:
                return "selection";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String value, int[] result) {
        // The name is matched as given; an unknown name yields a default value and false instead of an exception.
        switch (keywords.indexOf(value)) {
            // before at position 2 yields 4 and after at position 3 yields 3. This mirrors toText,
            // where 3 is after and 4 is before.
            case 0:
                result[0] = 1;
                return true;
            case 1:
                result[0] = 2;
                return true;
            case 2:
                result[0] = 4;
                return true;
            case 3:
                result[0] = 3;
                return true;
            case 4:
                // From first at position 4 to selection at position 14, each code is the position
                // plus 2; for example, hover at position 11 becomes 13.
                result[0] = 6;
                return true;
            case 5:
                result[0] = 7;
                return true;
            case 6:
                result[0] = 8;
                return true;
            case 7:
                result[0] = 9;
                return true;
            case 8:
                result[0] = 10;
                return true;
            case 9:
                result[0] = 11;
                return true;
            case 10:
                result[0] = 12;
                return true;
            case 11:
                result[0] = 13;
                return true;
            case 12:
                result[0] = 14;
                return true;
            case 13:
                result[0] = 15;
                return true;
            case 14:
                result[0] = 16;
                return true;
            case 15:
                // marker is last in the table but takes code 5, between before and first.
                result[0] = 5;
                return true;
            default:
                // result[0] still receives a value on failure, so callers must check the return
                // value before using it.
                result[0] = (Integer) ObjectFactory.createInstanceOrNull(int.class);
                return false;
        }
    }
}
