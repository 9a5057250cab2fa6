/*
 * Maps normal, break-all and keep-all to 0, 1 and 2 and back again. The keyword table uses the
 * same order as toCssString, so tryParse stores each index unchanged. For example, "keep-all" is
 * index 2, is stored as 2, and prints as "keep-all".
 */
package com.belvovio.parser.internal.c.a.s.internal.cssvalues;

import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;

public class CssWordBreak extends CssKeywordMapper {
    /**
     * This order is also the order of the stored values, so it must match toCssString's cases.
     */
    private static final NameTable keywords = new NameTable("normal", "break-all", "keep-all");

    @Override
    public String toCssString(int value) {
        switch (value) {
            case 0:
                return "normal";
            case 1:
                return "break-all";
            case 2:
                return "keep-all";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String text, int[] result) {
        // Writes result[0]. Indexes other than 0 to 2 throw ArgumentException rather than
        // returning false.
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
                throw new ArgumentException("value");
        }
    }
}
