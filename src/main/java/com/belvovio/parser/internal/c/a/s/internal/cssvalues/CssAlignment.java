/*
 * Converts between the keywords auto, start, end and none and the ints 0 to 3, in both directions.
 * The keyword table lists the names in the same order as the ints, so tryParse stores each table
 * index unchanged and toCssString(n) gives back the keyword that parsed to n.
 */
package com.belvovio.parser.internal.c.a.s.internal.cssvalues;

import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;

public class CssAlignment extends CssKeywordMapper {
    /**
     * tryParse alone reads this table, and its order sets the indexes that the switch below
     * matches, so it must stay in step with toCssString's cases.
     */
    private static final NameTable keywords = new NameTable("auto", "start", "end", "none");

    @Override
    public String toCssString(int value) {
        switch (value) {
            case 0:
                return "auto";
            case 1:
                return "start";
            case 2:
                return "end";
            case 3:
                return "none";
            default:
                throw new ArgumentException("value");
        }
    }

    /**
     * Writes the int into result[0], so callers must pass an array of at least one element. Any
     * index that is not listed throws ArgumentException, so this method returns true whenever it
     * returns.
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
