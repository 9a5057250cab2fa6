/*
 * Maps auto, alphabetic, below, left and right to 0 through 4 and back again. The table order is
 * the same as the int order, so tryParse copies the index into result[0] and toCssString(n)
 * returns the keyword that parsed to n. For example, "below" is index 2, is stored as 2, and
 * prints as "below".
 */
package com.belvovio.parser.internal.c.a.s.internal.cssvalues;

import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;

public class CssRubyPosition extends CssKeywordMapper {
    /**
     * The position of each entry is the value stored for it, so inserting a name shifts every
     * later value.
     */
    private static final NameTable keywords = new NameTable("auto", "alphabetic", "below", "left", "right");

    @Override
    public String toCssString(int value) {
        switch (value) {
            case 0:
                return "auto";
            case 1:
                return "alphabetic";
            case 2:
                return "below";
            case 3:
                return "left";
            case 4:
                return "right";
            default:
                throw new ArgumentException("value");
        }
    }

    /**
     * Any index outside 0 to 4 throws ArgumentException rather than returning false.
     */
    @Override
    public boolean tryParse(String text, int[] result) {
        switch (keywords.indexOf(StringHelper.normalize(text))) {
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
            default:
                throw new ArgumentException("value");
        }
    }
}
