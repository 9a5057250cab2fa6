/*
 * Converts between the six baseline keywords and the integer codes 0 to 5, in both directions.
 * toText turns a code back into its keyword. tryParse looks a keyword up in the shared keywords
 * table and writes its code into the caller's one-element array. Table position and code are the
 * same number, so parsing a keyword and converting the code back gives the same keyword.
 */
package com.belvovio.parser.internal.c.a.s.internal.cssvalues;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class BaselineConverter extends CssKeywordMapper {

    /**
     * Listed in the same order as the codes toText returns, so position n in this table maps to
     * code n.
     */
    private static final NameTable keywords = new NameTable("before-edge", "text-before-edge", "central", "middle", "hanging", "mathematical");

    @Override
    public String toText(int value) {
        switch (value) {
            case 0:
                return "before-edge";
            case 1:
                return "text-before-edge";
            case 2:
                return "central";
            case 3:
                return "middle";
            case 4:
                return "hanging";
            case 5:
                return "mathematical";
            default:
                // Any code outside 0 to 5, such as -1 or 6, is rejected here.
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String value, int[] result) {
        // result must have at least one element, and only result[0] is written. A name missing
        // from the table throws ArgumentException instead of returning false, so false is never
        // returned.
        switch (keywords.indexOf(StringHelper.normalize(value))) {
            case 0:
                result[0] = 0;
                return true;
            case 1:
                result[0] = 1;
                return true;
            case 2:
                result[0] = 2;
                return true;
            case 3:
                result[0] = 3;
                return true;
            case 4:
                result[0] = 4;
                return true;
            case 5:
                result[0] = 5;
                return true;
            default:
                throw new ArgumentException("value");
        }
    }
}
