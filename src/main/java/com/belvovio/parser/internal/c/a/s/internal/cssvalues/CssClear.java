/*
 * Maps left, right, both and none to the ints 0 to 3 and back again. The keyword table is in
 * alphabetical order, which differs from the int order, so tryParse translates each table index
 * through its switch. For example, "right" is table index 3 and is stored as 1, and toCssString(1)
 * returns "right".
 */
package com.belvovio.parser.internal.c.a.s.internal.cssvalues;

import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;

public class CssClear extends CssKeywordMapper {
    private static final NameTable keywords = new NameTable("both", "left", "none", "right");

    @Override
    public String toCssString(int value) {
        switch (value) {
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
    public boolean tryParse(String text, int[] result) {
        // Each case pairs a table index with the int that toCssString uses for the same word. If
        // the table is reordered without updating these cases, a keyword no longer parses back to
        // itself.
        switch (keywords.indexOf(StringHelper.normalize(text))) {
            case 0:
                result[0] = 2;
                return true;
            case 1:
                result[0] = 0;
                return true;
            case 2:
                result[0] = 3;
                return true;
            case 3:
                result[0] = 1;
                return true;
            default:
                throw new ArgumentException("value");
        }
    }
}
