/*
 * Maps fixed to 0 and auto to 1 and back again. The table lists auto first, so tryParse swaps
 * them: "auto" is index 0 and is stored as 1, and "fixed" is index 1 and is stored as 0, which
 * matches toCssString.
 */
package com.belvovio.parser.internal.c.a.s.internal.cssvalues;

import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;

public class CssTableLayout extends CssKeywordMapper {
    private static final NameTable keywords = new NameTable("auto", "fixed");

    @Override
    public String toCssString(int value) {
        switch (value) {
            case 0:
                return "fixed";
            case 1:
                return "auto";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String text, int[] result) {
        // Other indexes throw ArgumentException.
        switch (keywords.indexOf(StringHelper.normalize(text))) {
            case 0:
                result[0] = 1;
                return true;
            case 1:
                result[0] = 0;
                return true;
            default:
                throw new ArgumentException("value");
        }
    }
}
