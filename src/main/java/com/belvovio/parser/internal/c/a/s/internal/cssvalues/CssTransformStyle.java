/*
 * Maps flat to 0 and preserve-3d to 1 and back again. The table order matches the ints, so
 * tryParse stores the index unchanged and toCssString reverses it.
 */
package com.belvovio.parser.internal.c.a.s.internal.cssvalues;

import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;

public class CssTransformStyle extends CssKeywordMapper {
    private static final NameTable keywords = new NameTable("flat", "preserve-3d");

    @Override
    public String toCssString(int value) {
        switch (value) {
            case 0:
                return "flat";
            case 1:
                return "preserve-3d";
            default:
                throw new ArgumentException("value");
        }
    }

    /**
     * Writes result[0], which needs an array of length one or more. Any other index throws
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
