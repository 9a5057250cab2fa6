/*
 * Maps visible to 0 and hidden to 1 and back again. The table order matches the ints, so a parsed
 * index is stored unchanged and toCssString returns the same keyword.
 */
package com.belvovio.parser.internal.c.a.s.internal.cssvalues;

import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;

public class CssVisibility extends CssKeywordMapper {
    private static final NameTable keywords = new NameTable("visible", "hidden");

    @Override
    public String toCssString(int value) {
        switch (value) {
            case 0:
                return "visible";
            case 1:
                return "hidden";
            default:
                throw new ArgumentException("value");
        }
    }

    /**
     * Writes result[0], which must have at least one element. Any other index throws
     * ArgumentException, so a call that returns always returns true.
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
            default:
                throw new ArgumentException("value");
        }
    }
}
