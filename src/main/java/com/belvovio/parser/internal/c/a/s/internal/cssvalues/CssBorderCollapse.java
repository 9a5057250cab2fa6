/*
 * Maps collapse to 0 and separate to 1 and back again. The table order matches the ints, so
 * tryParse stores the parsed index as it is and toCssString reverses it.
 */
package com.belvovio.parser.internal.c.a.s.internal.cssvalues;

import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;

public class CssBorderCollapse extends CssKeywordMapper {
    private static final NameTable keywords = new NameTable("collapse", "separate");

    @Override
    public String toCssString(int value) {
        switch (value) {
            case 0:
                return "collapse";
            case 1:
                return "separate";
            default:
                throw new ArgumentException("value");
        }
    }

    /**
     * The result goes into result[0]. An index other than 0 or 1 throws ArgumentException, so a
     * call that returns always returns true.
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
