/*
 * Maps linear, ease, ease-in, ease-out, ease-in-out and cubic-bezier to 0 through 5 and back
 * again. The table order equals the int order, so tryParse stores each table index unchanged and
 * toCssString(n) gives back the keyword that parsed to n. For example, "ease-out" is index 3, is
 * stored as 3, and prints as "ease-out".
 */
package com.belvovio.parser.internal.c.a.s.internal.cssvalues;

import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;

public class CssTransitionTiming extends CssKeywordMapper {
    /**
     * These are six entries whose positions are also their stored values. Inserting one here
     * shifts every later value and requires matching changes in both switches.
     */
    private static final NameTable keywords = new NameTable("linear", "ease", "ease-in", "ease-out", "ease-in-out", "cubic-bezier");

    @Override
    public String toCssString(int value) {
        switch (value) {
            case 0:
                return "linear";
            case 1:
                return "ease";
            case 2:
                return "ease-in";
            case 3:
                return "ease-out";
            case 4:
                return "ease-in-out";
            case 5:
                return "cubic-bezier";
            default:
                throw new ArgumentException("value");
        }
    }

    /**
     * The result goes into result[0]. Any index outside 0 to 5 throws ArgumentException rather
     * than returning false.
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
            case 4:
                result[0] = 4;
                return true;
            case 5:
                result[0] = 5;
                return true;
            default:
                throw new ArgumentException("token");
        }
    }
}
