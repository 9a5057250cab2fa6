/*
 * Maps before, after, inter-character and inline to 0 through 3 and back again. The keyword table
 * is in the same order as the ints, so tryParse stores each index as it is and toCssString(n)
 * returns the keyword that parsed to n.
 */
package com.belvovio.parser.internal.c.a.s.internal.cssvalues;

import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;

public class CssRubyAlign extends CssKeywordMapper {
    /**
     * This order is also the order of the stored values, so changing it changes what tryParse
     * returns.
     */
    private static final NameTable keywords = new NameTable("before", "after", "inter-character", "inline");

    @Override
    public String toCssString(int value) {
        switch (value) {
            case 0:
                return "before";
            case 1:
                return "after";
            case 2:
                return "inter-character";
            case 3:
                return "inline";
            default:
                throw new ArgumentException("value");
        }
    }

    /**
     * The result goes into result[0]. Any unlisted index throws ArgumentException.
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
            default:
                throw new ArgumentException("token");
        }
    }
}
