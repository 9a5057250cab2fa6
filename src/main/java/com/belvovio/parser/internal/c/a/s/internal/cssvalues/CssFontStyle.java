/*
 * Maps normal, italic and oblique to 0, 1 and 2 and back again. The keyword table is alphabetical
 * (italic, normal, oblique), so parsing swaps the first two indexes. "italic" is index 0 and
 * becomes 1, "normal" is index 1 and becomes 0, and oblique keeps 2.
 */
package com.belvovio.parser.internal.c.a.s.internal.cssvalues;

import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;

public class CssFontStyle extends CssKeywordMapper {
    private static final NameTable keywords = new NameTable("italic", "normal", "oblique");

    @Override
    public String toCssString(int value) {
        switch (value) {
            case 0:
                return "normal";
            case 1:
                return "italic";
            case 2:
                return "oblique";
            default:
                throw new ArgumentException("value");
        }
    }

    @Override
    public boolean tryParse(String text, int[] result) {
        // Any index that is not listed throws ArgumentException.
        switch (keywords.indexOf(StringHelper.normalize(text))) {
            case 0:
                result[0] = 1;
                return true;
            case 1:
                result[0] = 0;
                return true;
            case 2:
                result[0] = 2;
                return true;
            default:
                throw new ArgumentException("value");
        }
    }
}
