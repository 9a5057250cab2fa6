/*
 * Maps baseline, sub and super to 0, 1 and 2 and back again. The table order is the same as the
 * int order, so tryParse stores each index unchanged and toCssString reverses it. For example,
 * "sub" is index 1, is stored as 1, and prints as "sub".
 */
package com.belvovio.parser.internal.c.a.s.internal.cssvalues;

import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;

public class CssVerticalAlign extends CssKeywordMapper {
    /**
     * The position of each entry is its stored value.
     */
    private static final NameTable keywords = new NameTable("baseline", "sub", "super");

    @Override
    public String toCssString(int value) {
        switch (value) {
            case 0:
                return "baseline";
            case 1:
                return "sub";
            case 2:
                return "super";
            default:
                throw new ArgumentException("value");
        }
    }

    /**
     * Writes result[0]. Indexes other than 0 to 2 throw ArgumentException.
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
            default:
                throw new ArgumentException("token");
        }
    }
}
