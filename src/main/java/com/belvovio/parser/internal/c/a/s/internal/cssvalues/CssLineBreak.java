/*
 * Maps auto, loose, normal and strict to 0 through 3 and back again. The table is in the same
 * order as the ints, so tryParse stores each index unchanged and toCssString(n) returns the
 * keyword that parsed to n.
 */
package com.belvovio.parser.internal.c.a.s.internal.cssvalues;

import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;

public class CssLineBreak extends CssKeywordMapper {
    /**
     * The order must match toCssString's cases, because each table index is also the value that
     * gets stored.
     */
    private static final NameTable keywords = new NameTable("auto", "loose", "normal", "strict");

    @Override
    public String toCssString(int value) {
        switch (value) {
            case 0:
                return "auto";
            case 1:
                return "loose";
            case 2:
                return "normal";
            case 3:
                return "strict";
            default:
                throw new ArgumentException("value");
        }
    }

    /**
     * Writes result[0]. Indexes other than 0 to 3 throw ArgumentException rather than returning
     * false.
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
                throw new ArgumentException("value");
        }
    }
}
